/*
 * Opens a single conversation. The intent supplies the thread id, the display title and a group
 * flag, which are passed with Utils.CurrentUser to the ChatingLayout from the layout file. The
 * title also becomes the toolbar title, and onDestroy calls the layout's release before dropping
 * it.
 */
package com.rensatro.bestfacebookapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.ui.view.ChatingLayout;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

public class ChatActivity extends BaseActivity {
    private ChatingLayout chatLayout;
    private String friendId;
    private String chatTitle;
    private boolean groupChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Intent data = getIntent();
        friendId = data.getStringExtra(AppConstants.threadIdKey);
        chatTitle = data.getStringExtra(AppConstants.nameValueKey);
        // Defaults to a one-to-one chat when the intent carries no group flag.
        groupChat = data.getBooleanExtra(AppConstants.isGroupKey, false);

        chatLayout = (ChatingLayout) findViewById(R.id.chat_layout);
        chatLayout.loadChat(friendId, chatTitle, groupChat, Utils.CurrentUser);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Called after setSupportActionBar, so the title appears on the toolbar.
        setTitle(chatTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatLayout != null) {
            chatLayout.release();
            chatLayout = null;
        }
    }
}
