/*
 * Builds and sends a new post from typed text, picked photos and tagged friends. Friends load on
 * the app executor and fill the tag list on the main thread, and the tag search box filters that
 * list as the user types. Photo picks come back as TagList events on the event bus, which the
 * activity joins in onCreate and leaves in onDestroy. Each event adds its paths to imagePaths and
 * a thumbnail to the row. post() joins all of this into one PostData, then either returns it to
 * the caller or publishes it in the background, and closes the screen.
 */
package com.rensatro.bestfacebookapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.MessengerApi;
import com.rensatro.bestfacebookapp.actions.PostPublisher;
import com.rensatro.bestfacebookapp.core.search.Contact;
import com.rensatro.bestfacebookapp.core.search.ContactImpl;
import com.rensatro.bestfacebookapp.core.search.MentionEditor;
import com.rensatro.bestfacebookapp.d.b.TagList;
import com.rensatro.bestfacebookapp.model.Friend;
import com.rensatro.bestfacebookapp.model.PostData;
import com.rensatro.bestfacebookapp.multiphotopicker.intent.PhotoPicker;
import com.rensatro.bestfacebookapp.ui.adapter.TagFriendsAdapter;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The composer: text, photos and tagged friends make a PostData, with the privacy its starter
 * gives under privacyKey. Started for a result,
 * it hands the post back under postObjKey; otherwise it publishes the post itself. The share
 * variant ("IS_SHARE") shows the avatar of the shared post's author.
 */
public class PostActivity extends BaseActivity implements View.OnClickListener {
    private EditText input;
    private LinearLayout imageList;
    private View tagLayout;
    private MentionEditor tagStore;
    private TagFriendsAdapter tagAdapter;
    /**
     * The tag adapter is built on this list, and loadFriends fills it once the friends arrive.
     */
    private final ArrayList<Object> friends = new ArrayList<>();
    /**
     * Nothing in this class clears imagePaths, so photos from several picks all go into the post.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        input = (EditText) findViewById(R.id.input);
        imageList = (LinearLayout) findViewById(R.id.images);
        ((TextView) findViewById(R.id.name)).setText(Utils.CurrentUser.getName());
        if (getIntent().getBooleanExtra("IS_SHARE", false)) {
            findViewById(R.id.shareLayout).setVisibility(View.VISIBLE);
            Glide.with(this).load(getIntent().getStringExtra(AppConstants.avatarDetailKey))
                    .placeholder(R.drawable.avatar).into((ImageView) findViewById(R.id.shareAvatar));
        }

        // Tagged friends are kept as contacts that are not written in the text.
        tagStore = new MentionEditor.MentionEditorBuilder(this, input).build();
        // The adapter gets the same friends list and tagStore that post() later reads the tags
        // from; tagStore has no callbacks, so its text and toggle notices go nowhere.
        tagAdapter = new TagFriendsAdapter(this, friends, tagStore);
        tagLayout = findViewById(R.id.tagLayout);
        RecyclerView tagList = (RecyclerView) findViewById(R.id.tagList);
        tagList.setLayoutManager(new BaseLinearLayoutManager(this));
        tagList.setAdapter(tagAdapter);
        ((EditText) findViewById(R.id.tagSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the search box filters the friend list again by the whole current
                // text.
                tagAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadFriends();

        findViewById(R.id.btnPhoto).setOnClickListener(this);
        findViewById(R.id.btnTag).setOnClickListener(this);
        findViewById(R.id.btnPost).setOnClickListener(this);
        // Registration comes after the views exist, since onEvent adds thumbnails to imageList.
        FBApplication.eventBus.register(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.publish);
    }

    private void loadFriends() {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network call runs off the main thread; a failure is only printed, and
                    // the tag list stays empty.
                    final ArrayList<Friend> list = new MessengerApi(Utils.CurrentUser).getFriends();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list and the adapter are only touched on the main thread, so the
                            // result is passed over with runOnUiThread.
                            friends.addAll(list);
                            tagAdapter.setFriends(list);
                            tagAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPhoto:
                PhotoPicker picker = new PhotoPicker(this);
                // The picker allows up to ten photos and the camera; it is started without asking
                // for a result, so its picks arrive later through onEvent.
                picker.setMaxCount(10);
                picker.setShowCamera(true);
                picker.setMultiSelect(true);
                picker.setPreviewEnabled(false);
                startActivity(picker);
                break;
            case R.id.btnTag:
                // Each tap switches the tag panel between shown and gone.
                tagLayout.setVisibility(tagLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btnPost:
                post();
                break;
        }
    }

    /**
     * The picked photos arrive as a TagList of file paths.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TagList data) {
        for (String path : data.getPaths()) {
            imagePaths.add(path);
            ImageView image = new ImageView(this);
            // Thumbnails are 64 dp square; on a density of 2 that is 128 px.
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            imageList.addView(image, new LinearLayout.LayoutParams(size, size));
            Glide.with(this).load(path).centerCrop().into(image);
        }
    }

    private void post() {
        // Each tagged friend follows the text as an @[id:name] mention.
        StringBuilder message = new StringBuilder(input.getText().toString());
        // Each contact is read as a ContactImpl to get its friend's id. Example: the text "Hi"
        // with a friend of id 42 named Ann gives "Hi @[42:Ann]".
        for (Contact contact : tagStore.getMentions()) {
            message.append(" @[").append(((ContactImpl) contact).getFriend().getId())
                    .append(':').append(contact.getName()).append(']');
        }
        // Without a privacy from the starter, the one the app's share sends (PostActions.sharePost).
        String privacy = getIntent().getStringExtra(AppConstants.privacyKey);
        final PostData postData = new PostData(message.toString(), imagePaths,
                privacy != null ? privacy : "300645083384735");
        // getCallingActivity is non-null only when the screen was started for a result; in that
        // case the PostData goes back to the starter and nothing is sent from here.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra(AppConstants.postObjKey, postData));
        } else {
            // Publishing runs on the executor and can outlive this activity, since finish()
            // follows at once on both paths.
            FBApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    new PostPublisher().publish(postData);
                }
            });
        }
        finish();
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
        // Leaving the bus here pairs with the register in onCreate, so events stop reaching a
        // destroyed screen.
        FBApplication.eventBus.unregister(this);
    }
}
