/*
 * Builds three Android dialogs when the object is constructed and wires every button to the single
 * click listener passed in. These are an attachment picker with audio, file, video and photo
 * buttons, plus two separate dialogs inflated from the same comment layout with post and cancel
 * buttons. Callers show the attachment dialog, hide all three together, and finally call release.
 */
package com.rensatro.bestfacebookapp.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.core.storage.AppPreferences;

/**
 * Builds the attachment dialog and the comment dialogs.
 */
public class AttachmentDialogs implements View.OnClickListener {

    private Context context;
    private AppPreferences appPreferences;

    private Dialog attachmentDialog;
    private Dialog commentDialog;
    private Dialog secondCommentDialog;
    private View.OnClickListener clickListener;

    /**
     * The listener is stored before the build calls because they read the field. Every dialog
     * button shares it, so it has to tell buttons apart by view id.
     */
    public AttachmentDialogs(Context context, View.OnClickListener clickListener){
        this.context = context;
        this.appPreferences = new AppPreferences(context);

        this.clickListener = clickListener;

        this.buildAttachmentDialog();
        this.buildCommentDialog();
        this.buildSecondCommentDialog();
    }

    private void buildCommentDialog(){
        this.commentDialog = new Dialog(this.context);
        this.commentDialog.setCancelable(true);
        this.commentDialog.setCanceledOnTouchOutside(true);
        this.commentDialog.setContentView(R.layout.attach_comment_layout);

        this.commentDialog.findViewById(R.id.btnPostComment).setOnClickListener(this.clickListener);
        this.commentDialog.findViewById(R.id.btnCancelComment).setOnClickListener(this.clickListener);
    }


    /**
     * This uses the same layout and button ids as the first comment dialog but is a separate
     * Dialog instance. Each can be shown or hidden on its own, while the listener sees identical
     * ids from both.
     */
    private void buildSecondCommentDialog(){
        this.secondCommentDialog = new Dialog(this.context);
        this.secondCommentDialog.setCancelable(true);
        this.secondCommentDialog.setCanceledOnTouchOutside(true);
        this.secondCommentDialog.setContentView(R.layout.attach_comment_layout);

        this.secondCommentDialog.findViewById(R.id.btnPostComment).setOnClickListener(this.clickListener);
        this.secondCommentDialog.findViewById(R.id.btnCancelComment).setOnClickListener(this.clickListener);
    }

    private void buildAttachmentDialog(){
        // Create our dialog on which the attached buttons will be displayed.
        this.attachmentDialog = new Dialog(this.context);
        this.attachmentDialog.setCancelable(true);
        this.attachmentDialog.setCanceledOnTouchOutside(true);
        this.attachmentDialog.setContentView(R.layout.attachment_dialog_messenger);

        // Event functionality, populate objects and adding click listener.
        this.attachmentDialog.findViewById(R.id.dialog_attachment_audio).setOnClickListener(this.clickListener);
        this.attachmentDialog.findViewById(R.id.dialog_attachment_file).setOnClickListener(this.clickListener);
        this.attachmentDialog.findViewById(R.id.dialog_attachment_video).setOnClickListener(this.clickListener);
        this.attachmentDialog.findViewById(R.id.dialog_attachment_photos).setOnClickListener(this.clickListener);
    }

    public void showAttachmentDialog(){
        this.attachmentDialog.show();
    }

    /**
     * Uses hide rather than dismiss, so the dialogs keep their views and listeners and
     * showAttachmentDialog can show the attachment dialog again.
     */
    public void hideDialogs(){
        this.secondCommentDialog.hide();
        this.attachmentDialog.hide();
        this.commentDialog.hide();
    }

    @Override
    public void onClick(View view) {
        return;
    }

    /**
     * Call this only after the last show or hide, because showAttachmentDialog and hideDialogs
     * dereference the fields it clears.
     */
    public void release() {
        this.appPreferences = null;
        this.secondCommentDialog = null;
        this.attachmentDialog = null;
    }
}
