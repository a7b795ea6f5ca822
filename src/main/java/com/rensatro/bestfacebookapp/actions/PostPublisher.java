/*
 * Publishes a status post, with or without photos, for the user who was current when the publisher
 * was made. publish first hands any image paths to uploadPhotos, which sends each file in its own
 * request and collects the photo ids cut from the answers. It then fills one form with the
 * message, privacy, a set of fixed composer fields and those ids. That form goes to the photo URL
 * or the plain post URL, and success means an HTTP 200 answer.
 */
package com.rensatro.bestfacebookapp.actions;

import android.util.Log;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.PostData;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.ui.view.ProgressRequestBody;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class PostPublisher extends BaseLoader {

    private Session session;

    public PostPublisher() {
        // The user is read once here, so a later change to Utils.CurrentUser does not reach an
        // existing publisher.
        session = Utils.CurrentUser;
    }

    /**
     * Returns true only on HTTP 200. Only an IOException from the final call is caught in this
     * method; uploadPhotos handles its own failures per file.
     */
    public boolean publish(PostData post) {
        String key = Utils.getDecryptKey(FBApplication.instance);
        String imageUrl = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.post_image), key);
        String postUrl = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.post_url), key);

        ArrayList<String> photoIDs = null;
        // With null image paths no upload is made and photoIDs stays null, so no photo fields are
        // added further down.
        if(post.getImagePaths()!=null){
            photoIDs  = uploadPhotos(post.getImagePaths());
        }

        okhttp3.MultipartBody.Builder builder = newForm().addFormDataPart("target", session.getUserId());

        // From here through the type field the values are fixed and do not depend on the post,
        // apart from privacy, which comes from it.
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.entry_time), key), "577");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.sesstion_duration), key), "15");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.source_surface), key), "newsfeed");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.share_status), key), "1");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.relationship), key), "0");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.place), key), "false");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.markdown), key), "false");

        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.q_and_a), key), "false");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.badge_post), key), "false");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.keystrokes), key), "0");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.num_pastes), key), "0");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.priv), key), post.getPrivacy());
        builder.addFormDataPart("ref", "feedx_sprouts");
        builder.addFormDataPart("xc_sticker_id", "0");
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.type_post), key), "feed");

        // The message is sent twice: under xhpc_message and under a second field name decrypted
        // from message_text.
        builder.addFormDataPart("xhpc_message", post.getMessage());
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.message_text), key), post.getMessage());

        builder.addFormDataPart("is_react", "true");
        builder.addFormDataPart("xhpc_composerid", "rc.js_4xs");
        builder.addFormDataPart("xhpc_targetid", session.getUserId());
        builder.addFormDataPart("xhpc_context", "profile");
        builder.addFormDataPart("xhpc_ismeta", "1");
        builder.addFormDataPart("xhpc_timeline", "false");
        builder.addFormDataPart("xhpc_finch", "false");
        builder.addFormDataPart("xhpc_socialplugin", "false");
        builder.addFormDataPart("xhpc_modal_composer", "false");
        builder.addFormDataPart("xhpc_aggregated_story_composer", "false");
        builder.addFormDataPart("xhpc_publish_type", "1");
        builder.addFormDataPart("xhpc_fundraiser_page", "false");
        builder.addFormDataPart("waterfallxapp", "web_react_composer");

        if(photoIDs!=null){
            for(int i = 0; i<photoIDs.size(); i++){
                // Ids are indexed from 0 in upload order, so two returned ids give the decrypted
                // name with [0] and [1]. The indexes follow the ids that came back, not the
                // positions of the original paths.
                builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.published_photo), key) + "[" + i + "]", photoIDs.get(i));
            }
        }

        Request request;
        // The URL is chosen by the paths, not by the ids. With at least one path the photo URL is
        // used even if every upload was dropped, while an empty list uses the plain post URL just
        // as null does.
        if (post.getImagePaths() != null && post.getImagePaths().size() > 0){
            //using_photo
            request = requestBuilder.url(imageUrl).post(builder.build()).build();
        }else{
            request = requestBuilder.url(postUrl).post(builder.build()).build();
        }

        // An IOException is printed, and it or a status other than 200 gives false.
        try {
            Response response = httpClient.newCall(request).execute();
            // The body is read and logged before the status check, so it is consumed whether or
            // not the post succeeded.
            String text = response.body().string();
            Log.e("devcom", text);
            return response.code() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Uploads each file in turn and returns the photo ids in the same order. A file that hits an
     * IOException or whose answer has no photo id is dropped, so the result can be shorter than
     * imagePaths.
     */
    private ArrayList<String> uploadPhotos(ArrayList<String> imagePaths){
        String key = Utils.getDecryptKey(FBApplication.instance);
        String uploadUrl = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.upload_image), key);

        ArrayList<String> photoIds = new ArrayList<>();
        for (String imagePath: imagePaths){
            File imgFile = new File(imagePath);
            // The MIME type is worked out from the path and labels the file part.
            String fileType = Utils.getMimeType(imagePath);

            // The listener does nothing, so upload progress is not reported anywhere.
            ProgressRequestBody fileBody = new ProgressRequestBody(imgFile, fileType, new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(long percentage) {

                }
            });

            okhttp3.MultipartBody.Builder uploadForm = newForm().addFormDataPart("", "").addFormDataPart("target_id", session.getUserId()).addFormDataPart("source", "8")
                    .addFormDataPart("profile_id", session.getUserId());
            uploadForm.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.fallxapp), key), "web_react_composer");
            uploadForm.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.upload_id), key), "1024");
            // The file itself goes in under a decrypted field name, with the file's own name as
            // its filename.
            uploadForm.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.farr), key), imgFile.getName(), fileBody);
            okhttp3.MultipartBody uploadBody = uploadForm.build();

            Request uploadRequest = requestBuilder.url(uploadUrl).post(uploadBody).build();
            try {
                Response response = httpClient.newCall(uploadRequest).execute();
                String body = response.body().string();
                // The id is cut from the raw text instead of being parsed as JSON. For a body
                // containing "photoID":"987","x":1 the first split leaves 987","x":1 after the
                // marker, and the second split keeps 987.
                String[] parts = body.split("photoID\":\"");
                String[] idParts = parts[1].split("\",");
                photoIds.add(idParts[0]);
                Log.e("devcom", photoIds.get(photoIds.size()-1));
            } catch (IOException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return photoIds;
    }

}
