/*
 * Keeps DetailArticeActivity's screen and changes only the comment source. loadComments builds a
 * ReplyNotificationLoader for postId and hands it, with link and postId, to the inherited comment
 * layout.
 */
package com.rensatro.bestfacebookapp.activity;

import com.rensatro.bestfacebookapp.actions.ReplyNotificationLoader;

/**
 * The replies a notification points to, under the notice itself (type 2). The extras are read as
 * in DetailArticeActivity: link holds linkKey and postId holds idKey.
 */
public class NoticeCommentActivity extends DetailArticeActivity {

    @Override
    public void loadComments() {
        commentLayout.load(new ReplyNotificationLoader(postId), link, postId, false, 2, null);
    }
}
