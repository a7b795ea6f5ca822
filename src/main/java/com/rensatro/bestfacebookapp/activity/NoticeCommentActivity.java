package com.rensatro.bestfacebookapp.activity;

import com.rensatro.bestfacebookapp.actions.ReplyNotificationLoader;

/**
 * The replies a notification points to, under the notice itself (type 2). The extras are read as
 * in DetailArticeActivity: postId holds linkKey and authorId holds idKey.
 */
public class NoticeCommentActivity extends DetailArticeActivity {

    @Override
    public void loadComments() {
        commentLayout.load(new ReplyNotificationLoader(authorId), postId, authorId, false, 2, null);
    }
}
