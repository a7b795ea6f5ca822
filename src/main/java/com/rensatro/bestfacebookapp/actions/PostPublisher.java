package com.rensatro.bestfacebookapp.actions;

import android.util.Log;

import b.aa;
import b.y;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.PostData;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.ui.view.ProgressRequestBody;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Publishes a post to the current user's own feed. Attached images are uploaded first so that
 * their returned ids can be added to the post form.
 */
public class PostPublisher extends BaseLoader {

    private Session session;

    /**
     * The session is read once here, so a later change to Utils.CurrentUser does not reach an
     * existing publisher.
     */
    public PostPublisher() {
        session = Utils.CurrentUser;
    }

    public void publish(PostData p) {
        // Every resource-held field name and URL in this method is decrypted with this one key.
        String dataStr = Utils.getDecryptKey(FBApplication.instance);
        String p_image = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.post_image), dataStr);
        String p_url = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.post_url), dataStr);

        // This stays null when there are no image paths, which skips the photo loop below.
        ArrayList<String> photoIDs = null;
        if(p.getImagePaths()!=null){
            photoIDs  = uploadPhotos(p.getImagePaths());
        }

        // target and xhpc_targetid both carry the session's own user id, so the post always goes
        // to the poster's own profile.
        b.u.a_2 builder = formBuilder.a("target", session.getUserId());

        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.entry_time), dataStr), "577");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.sesstion_duration), dataStr), "15");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.source_surface), dataStr), "newsfeed");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.share_status), dataStr), "1");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.relationship), dataStr), "0");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.place), dataStr), "false");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.markdown), dataStr), "false");

        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.q_and_a), dataStr), "false");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.badge_post), dataStr), "false");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.keystrokes), dataStr), "0");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.num_pastes), dataStr), "0");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.priv), dataStr), p.getPrivacy());
        builder.a("ref", "feedx_sprouts");
        builder.a("xc_sticker_id", "0");
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.type_post), dataStr), "feed");

        // The message is sent under two field names. Keep both in step if message handling
        // changes.
        builder.a("xhpc_message", p.getMessage());
        builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.message_text), dataStr), p.getMessage());

        builder.a("is_react", "true");
        builder.a("xhpc_composerid", "rc.js_4xs");
        builder.a("xhpc_targetid", session.getUserId());
        builder.a("xhpc_context", "profile");
        builder.a("xhpc_ismeta", "1");
        builder.a("xhpc_timeline", "false");
        builder.a("xhpc_finch", "false");
        builder.a("xhpc_socialplugin", "false");
        builder.a("xhpc_modal_composer", "false");
        builder.a("xhpc_aggregated_story_composer", "false");
        builder.a("xhpc_publish_type", "1");
        builder.a("xhpc_fundraiser_page", "false");
        builder.a("waterfallxapp", "web_react_composer");

        // Each uploaded id is indexed by its position in photoIDs, so two successful uploads give
        // [0] and [1]. A failed upload is absent, so the indices stay dense instead of matching
        // the original image order.
        if(photoIDs!=null){
            for(int i = 0; i<photoIDs.size(); i++){
                builder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.published_photo), dataStr) + "[" + i + "]", photoIDs.get(i));
            }
        }

        y request;
        // The image endpoint is used only when at least one path was given. An empty list falls
        // back to the plain URL even though photoIDs is non-null.
        if (p.getImagePaths() != null && p.getImagePaths().size() > 0){
            //using_photo
            request = requestBuilder.a(p_image).a(builder.a()).b();
        }else{
            request = requestBuilder.a(p_url).a(builder.a()).b();
        }

        // An IOException is only printed, so callers get no signal about whether the post went
        // through.
        try {
            aa response = httpClient.a(request).a();
            String rb = response.e().e();
            response.b();
            Log.e("devcom", rb);

        } catch (IOException e) {
            e.printStackTrace();
            
        }

    }

    /**
     * Uploads each file in turn and returns the photo ids in the same order. A file that hits an
     * IOException is dropped, so the result can be shorter than imgUrls.
     */
    private ArrayList<String> uploadPhotos(ArrayList<String> imgUrls){
        String dataStr = Utils.getDecryptKey(FBApplication.instance);
        String upload_image = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.upload_image), dataStr);

        ArrayList<String> pids = new ArrayList<>();
        for (String imgUrl: imgUrls){
            File imgFile = new File(imgUrl);
            // The MIME type is taken from the path, so the file extension must match the real
            // content.
            String fileType = Utils.getMimeType(imgUrl);

            ProgressRequestBody requestFile = new ProgressRequestBody(imgFile, fileType, new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(long percentage) {

                }
            });

            b.u.a_2 uploadForm = formBuilder.a("", "").a("target_id", session.getUserId()).a("source", "8")
                    .a("profile_id", session.getUserId());
            uploadForm.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.fallxapp), dataStr), "web_react_composer");
            uploadForm.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.upload_id), dataStr), "1024");
            uploadForm.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.farr), dataStr), imgFile.getName(), requestFile);
            b.u imgReq = uploadForm.a();

            y uploadRequest = requestBuilder.a(upload_image).a(imgReq).b();
            try {
                aa rs = httpClient.a(uploadRequest).a();
                String body = rs.e().e();
                // The id is the text between photoID":" and the next ", in the raw body. For
                // example, ..."photoID":"123","... yields 123.
                String[] split = body.split("photoID\":\"");
                String[] res = split[1].split("\",");
                pids.add(res[0]);
                Log.e("devcom", pids.get(pids.size()-1));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pids;
    }

}
