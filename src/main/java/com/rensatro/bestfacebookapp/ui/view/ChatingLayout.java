/*
 * Shows one message thread as a RecyclerView list with an input bar, fetching history through a
 * ChatRepository on the shared executor and posting list changes from background work to the main
 * thread with runOnMainThread. loadChat must run after construction and before any send, because
 * it creates the repository that the fetch, send, upload and incoming-message paths all use. The
 * items list is shared with the adapter and mixes null loading rows, PostRef messages and a
 * trailing String marker, so each change to it is followed by a notify call. EventBus delivers
 * incoming messages, typing state and picked file paths only while the view is attached to a
 * window.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.messenger.ChatRepository;
import com.rensatro.bestfacebookapp.core.dialog.AttachmentDialogs;
import com.rensatro.bestfacebookapp.filepicker.FilePicker;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.d.b.FlagState;
import com.rensatro.bestfacebookapp.d.b.ReplyItem;
import com.rensatro.bestfacebookapp.d.b.ShareItem;
import com.rensatro.bestfacebookapp.d.b.TagList;
import com.rensatro.bestfacebookapp.d.d.FeedPost;
import com.rensatro.bestfacebookapp.d.d.Link;
import com.rensatro.bestfacebookapp.d.d.PostRef;
import com.rensatro.bestfacebookapp.multiphotopicker.intent.PhotoPicker;
import com.rensatro.bestfacebookapp.ui.adapter.BaseItemAdapter;
import com.rensatro.bestfacebookapp.ui.adapter.ChatMessageAdapter;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter2;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatingLayout extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    public RecyclerView listView;

    private LinearLayoutManager layoutManager;

    /**
     * Set by the ShareItem handler when an incoming message takes the row of the trailing String
     * marker, so that handler reports a changed row instead of an inserted one.
     */
    protected boolean loadingNew;

    /**
     * Backing list read directly by the adapter: null is a loading row, PostRef is a message, and
     * a String at the end is the marker added for FlagState events, holding threadId as its value.
     */
    public ArrayList<Object> items;

    public BaseItemAdapter adapter;

    /**
     * True once the first fetch in getInfo returned a list; it is written on the executor thread
     * and then read by the main-thread runnable that getInfo posts.
     */
    public boolean loaded = false;

    protected View commentLayout;

    private View cameraButton;

    private EditText inputField;

    private TextView postButton;

    private ChatRepository chatRepository;

    private AttachmentDialogs attachmentManager;

    private Context context;

    private String threadId;

    private String title;

    private boolean isGroup;

    /**
     * Receives each non-empty text sent from the input field; release clears it and sets it to
     * null.
     */
    private ArrayList<String> pendingTexts;

    public ChatingLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ChatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Resets the list to a single loading row before the fetch starts, so the failure branch in
     * getInfo can remove index 0. Each call replaces chatRepository, so later sends and events use
     * the newly given thread.
     */
    public void loadChat(String threadId, String title, boolean isGroup, Session session) {
        this.isGroup = isGroup;
        this.threadId = threadId;
        this.title = title;
        items.clear();
        items.add(null);
        adapter.notifyDataSetChanged();
        chatRepository = new ChatRepository(session, threadId, this.isGroup);
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getInfo();
            }
        });
    }

    /**
     * Wires the inflated views and the adapter, and sets up two ways of paging: the adapter's
     * load-more callback, and a scroll listener that calls adapter.loadMore when position 0
     * becomes the first visible row.
     */
    private void initViews(Context context) {
        this.context = context;
        attachmentManager = new AttachmentDialogs(context, this);
        pendingTexts = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.content_chat_layout, this);
        listView = (RecyclerView) this.findViewById(R.id.listFeed);
        layoutManager = new BaseLinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        inputField = (EditText) this.findViewById(R.id.input);
        postButton = (TextView) this.findViewById(R.id.post);
        commentLayout = this.findViewById(R.id.comment_layout);
        cameraButton = this.findViewById(R.id.camera);
        items = new ArrayList<>();
        // The list starts with one null loading row and the adapter flagged as loading, which
        // keeps paging blocked until getInfo clears the flag.
        items.add(null);
        adapter = new ChatMessageAdapter(getContext(), items);
        listView.setAdapter(adapter);
        if (adapter != null) {
            adapter.loading = true;
            adapter.setLoadMoreListener(new FeedAdapter2.ActionListener() {
                @Override
                public void onAction() {
                    if (!adapter.isLoading()) {
                        adapter.loading = true;
                        // The null row at index 0 is the top loading row shown during the fetch;
                        // it is inserted and announced before loadMoreMessages is queued on the
                        // executor.
                        items.add(0, null);
                        listView.post(new Runnable() {
                            public void run() {
                                adapter.notifyItemInserted(0);
                                FBApplication.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMoreMessages();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        if (listView != null) {
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                //this code fetches older messages when the list is scrolled to the top
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);

                    int firstVisible = layoutManager.findFirstVisibleItemPosition();

                    // Fires only when position 0 newly becomes first: while lastFirstVisible is
                    // already 0, further scrolling at the top does not call loadMore again.
                    // Example: first-visible values 3, 1, 0, 0 trigger once, at the first 0.
                    if (!adapter.isLoading() && firstVisible == 0 && firstVisible != lastFirstVisible) {
                        adapter.loadMore();
                    }

                    lastFirstVisible = firstVisible;
                }
            });
        }

        postButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        // Every layout pass of the input bar runs onGlobalLayout, which infers the keyboard state.
        commentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    /**
     * Replaces the whole list with what the repository returns, on the main thread. The older
     * messages are expected to come back together with the ones already shown. A null result
     * returns before the main-thread refresh, so loading stays true.
     */
    public void loadMoreMessages() {
        ArrayList<Object> result = null;
        try {
            adapter.loading = true;
            result = chatRepository.loadMessages(false);
            if (result == null) return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ArrayList<Object> olders = result;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && layoutManager != null && listView != null) {
                    // A failed fetch leaves the list as it is.
                    if (olders != null) {
                        items.clear();
                        items.addAll(olders);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.loading = false;
                    // Setting 1 and scrolling to row 1 keeps the top row off screen, so scrolling
                    // up to 0 again counts as a new change and pages once more.
                    lastFirstVisible = 1;
                    layoutManager.scrollToPosition(1);
                }
            }
        });
    }

    /**
     * The first fetch for a thread, run on the executor. The flag passed to loadMessages is true
     * when this view was created with a Service context. A failed or null fetch leaves loaded
     * false: the loading row goes and the failure notice shows.
     */
    private void getInfo() {
        ArrayList<Object> result = null;
        try {
            result = chatRepository.loadMessages(getContext() instanceof Service);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ArrayList<Object> messages = result;
        // loaded and adapter.loading are set here on the executor thread, before the main-thread
        // runnable reads loaded.
        loaded = messages != null;
        adapter.loading = false;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && commentLayout != null && listView != null && layoutManager != null) {
                    if (loaded) {
                        // The list is replaced here, on the main thread, right before the adapter
                        // is told.
                        items.clear();
                        items.addAll(messages);
                        commentLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        // The newest message is the last row.
                        layoutManager.scrollToPosition(items.size() - 1);
                    } else {
                        // loadChat put the loading row first.
                        items.remove(0);
                        adapter.notifyItemRemoved(0);
                        Snackbar.make(listView, "Loading fail", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // A first page under 20 messages, say 12, requests older ones at once on this same thread.
        // Both results reach the main thread through Handler posts on the same looper, which run
        // in the order posted, so the first page is applied before the older batch.
        if (loaded && messages.size() < 20) {
            loadMoreMessages();
        }
    }

    /**
     * Last value of findFirstVisibleItemPosition seen by the scroll listener; loadMoreMessages
     * resets it to 1.
     */
    private int lastFirstVisible = 0;

    protected boolean keyboardVisible = false;
    //keyboard flag

    protected boolean autoScrolled = false;
    //to avoid scrolling many times

    @Override
    public void onGlobalLayout() {
        // Treats the input bar as resting on the screen bottom when the keyboard is down. Example:
        // heightPixels 1920, bar at y 1800 with height 120 gives a bottom of 1920, so the keyboard
        // counts as hidden and autoScrolled resets; if the bar moves up to y 1100, the bottom of
        // 1220 differs, so the keyboard counts as shown and the list scrolls to the last row once.
        int[] location = new int[2];

        //getting position of commentLayout on screen
        commentLayout.getLocationOnScreen(location);

        //compare bottom y of commentLayout with screen_height to tell if keyboard is up or down
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        int screenHeight = display.heightPixels;
        int barBottom = location[1] + commentLayout.getHeight();
        if (barBottom == screenHeight) {
            keyboardVisible = false;
            autoScrolled = false;
        } else {
            keyboardVisible = true;

            //scrollToBottom once when keyboard is up
            if (!autoScrolled) {
                autoScrolled = true;
                layoutManager.scrollToPosition(items.size() - 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the ids of the attachment dialog entries as well as the two input bar buttons.
        switch (v.getId()) {
            case R.id.camera: {
                attachmentManager.showAttachmentDialog();
                break;
            }
            case R.id.dialog_attachment_photos: {
                attachmentManager.hideDialogs();
                PhotoPicker picker = new PhotoPicker(context);
                // Allows up to 10 photos, multi-select and the camera, without preview; the picker
                // is started as an activity intent.
                picker.setMaxCount(10);
                picker.setShowCamera(true);
                picker.setMultiSelect(true);
                picker.setPreviewEnabled(false);
                context.startActivity(picker);

                break;
            }
            case R.id.dialog_attachment_video: {
                attachmentManager.hideDialogs();
                break;
            }
            case R.id.dialog_attachment_audio: {
                // The audio picker accepts file names ending in one of the listed extensions, and
                // hidden files are included.
                new FilePicker()
                        .withContext(context)
                        .withFilter(Pattern.compile(".*\\.(mp3|lossless|aac|pcm|wma|wav|mimd|ogg|avi|wmv|mkv)$"))
                        .withHiddenFiles(true)
                        .start();
                attachmentManager.hideDialogs();
                break;
            }
            case R.id.dialog_attachment_file: {
                attachmentManager.hideDialogs();
                // The pattern .* matches any file name.
                new FilePicker()
                        .withContext(context)
                        .withFilter(Pattern.compile(".*"))
                        .withHiddenFiles(true)
                        .start();
                break;
            }
            case R.id.post: {
                // Blank input does nothing. Otherwise the text is recorded, shown as a row and
                // cleared from the field before the send starts in the background, so the row
                // appears at once.
                if (!Utils.isEmpty(inputField.getText().toString())) {
                    pendingTexts.add(inputField.getText().toString());
                    FeedPost post = addOutgoingMessage(inputField.getText().toString(), null);
                    inputField.setText("");
                    layoutManager.scrollToPosition(items.size() - 1);
                    sendMessage(post);
                }
                break;
            }
        }
    }

    /**
     * Appends an outgoing message. If the last item is the trailing String, the message goes in
     * front of it. A message with no message before it, as in a new conversation, is marked.
     * With links given, content is ignored.
     */
    private FeedPost addOutgoingMessage(String content, ArrayList<Link> links) {
        FeedPost feedPost;
        if (links == null) {
            feedPost = new FeedPost(Utils.formatTime(System.currentTimeMillis()), false, content);
        } else {
            feedPost = new FeedPost(links);
        }

        // expanded starts true on every outgoing post; resetSendingState turns it off once the
        // send has set hidden.
        feedPost.expanded = true;

        PostRef postRef = new PostRef(chatRepository.getUserId(), feedPost);
        PostRef lastRef;
        // An empty list gives null, so the first branch appends the post and marks it.
        Object last = items.isEmpty() ? null : items.get(items.size() - 1);

        if (!(last instanceof String)) {
            lastRef = last instanceof PostRef ? (PostRef) last : null;
            items.add(postRef);
        } else {
            // With a trailing marker, the previous message is the item before it, and a list
            // holding only the marker gives null. Example: [p1, "id"] inserts at index 1 and gives
            // [p1, post, "id"].
            lastRef = items.size() > 1 ? (PostRef) items.get(items.size() - 2) : null;
            items.add(items.size() - 1, postRef);
        }

        // Marked when the previous message came from a different key, or when there is none.
        if (lastRef == null || !lastRef.getSenderId().equals(chatRepository.getUserId())) {
            postRef.setSelected(true);
        }

        // indexOf finds the row because the insertion index depends on the branch taken.
        adapter.notifyItemInserted(items.indexOf(postRef));
        return feedPost;
    }

    /**
     * Sends on the executor. A false result queues the same post again; a true one sets hidden and
     * refreshes the list on the main thread. An exception is only printed.
     */
    private void sendMessage(final FeedPost feedPost) {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!chatRepository.sendMessage(feedPost))
                        sendMessage(feedPost);
                    else {
                        feedPost.hidden = true;
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Incoming message. The lock only covers handing the work to the executor. The list is read
     * and changed later, on the main thread, right before the adapter is told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShareItem shareItem) {
        synchronized (this) {
            FBApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final PostRef ref = shareItem.getItem();

                    //ignore own messages and messages of other threads
                    if (ref.getSenderId().equals(chatRepository.getUserId())) return;
                    // A ref without a thread id belongs here when its sender equals threadId, and
                    // a ref with a thread id must match threadId. Example: with threadId "A",
                    // thread null plus sender "A" is accepted, thread "A" is accepted whatever the
                    // sender, and thread "B" is dropped.
                    if (!(ref.getThreadId() == null && ref.getSenderId().equals(threadId) || ref.getThreadId() != null && ref.getThreadId().equals(threadId)))
                        return;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // loadingNew is cleared for every message and set again only when the
                            // marker is replaced.
                            loadingNew = false;
                            resetSendingState();

                            // A conversation may hold no message yet.
                            Object last = items.isEmpty() ? null : items.get(items.size() - 1);
                            PostRef lastRef = null;

                            if (last instanceof PostRef)
                                lastRef = (PostRef) last;
                            else if (last instanceof String) {
                                loadingNew = true;
                                lastRef = items.size() > 1 ? (PostRef) items.get(items.size() - 2) : null;
                                // The message takes the marker's row, which is reported as
                                // changed below.
                                items.remove(last);
                            }

                            if (lastRef != null) {
                                // Marked when the sender changes or the previous message has
                                // attachments.
                                if (!lastRef.getSenderId().equals(ref.getSenderId()) || !Utils.isNullOrEmpty(lastRef.getPost().getAttachments())) {
                                    ref.setSelected(true);
                                }
                            }

                            items.add(ref);
                            if (loadingNew)
                                adapter.notifyItemChanged(items.indexOf(ref));
                            else
                                adapter.notifyItemInserted(items.indexOf(ref));

                            layoutManager.scrollToPosition(items.size() - 1);
                        }
                    });
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagState flagState) {
        synchronized (this) {
            // Only FlagState events whose sender id equals threadId count. The marker is added
            // only when the last item is not already a String, and removed only when it is last.
            if (flagState.getSenderId().equals(threadId)) {
                if (flagState.isTyping() && (items.isEmpty() || !(items.get(items.size() - 1) instanceof String))) {
                    resetSendingState();
                    // The marker row holds threadId as its value.
                    items.add(threadId);
                    adapter.notifyItemInserted(items.size() - 1);
                    layoutManager.scrollToPosition(items.size() - 1);
                } else if (!flagState.isTyping() && !items.isEmpty() && items.get(items.size() - 1) instanceof String) {
                    resetSendingState();
                    items.remove(items.size() - 1);
                    // After removal, the size equals the marker's old index. Example: with 6 items
                    // and the marker at 5, the size is 5 after removal.
                    adapter.notifyItemRemoved(items.size());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReplyItem replyItem) {
        synchronized (this) {
            if (replyItem.getItem().equals(threadId)) {
            }
        }
    }

    /**
     * Runs on a background thread because uploadAttachments blocks, and holds no lock meanwhile so
     * the main-thread handlers are not held up. The post is added to the list on the main thread,
     * and sendMessage sends it in the background.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final TagList tagList) {
        ArrayList<String> tags = tagList.getPaths();
        // Shown only if uploadAttachments returns null. With a non-null link list,
        // addOutgoingMessage builds the post from the links instead.
        final String content = "file uploading";

        // A null or empty path list does nothing; a failed upload is only printed, and no post is
        // added.
        if (tags != null && tags.size() > 0) {
            try {
                final ArrayList<Link> links = chatRepository.uploadAttachments(tags);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // addOutgoingMessage runs on the main thread because it changes items and
                        // notifies the adapter; sendMessage then moves the send to the executor.
                        sendMessage(addOutgoingMessage(content, links));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears expanded on each post whose send succeeded (hidden is set by sendMessage) and reports
     * that row as changed in a later main-thread post. Both the incoming-message and typing
     * handlers call it before they change the list.
     */
    private void resetSendingState() {
        for (final Object item : items) {
            if (item instanceof PostRef) {
                FeedPost post = ((PostRef) item).getPost();
                if (post.hidden) {
                    post.expanded = false;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(items.indexOf(item));
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limit the event handlers to the time
        // the view is attached to a window.
        FBApplication.eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FBApplication.eventBus.unregister(this);
    }

    public void runOnMainThread(Runnable runnable) {
        // Builds a new Handler on the context's main looper for each call. The runnable is posted,
        // so it runs later even when the caller is already on the main thread.
        new Handler(getContext().getMainLooper()).post(runnable);
    }

    /**
     * Releases the repository and the attachment dialogs, then empties the lists and sets them to
     * null; EventBus unregistration is left to onDetachedFromWindow.
     */
    public void release() {
        if (chatRepository != null) {
            chatRepository.release();
            chatRepository = null;
        }

        if (attachmentManager != null) {
            attachmentManager.release();
            attachmentManager = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }

        if (pendingTexts != null) {
            pendingTexts.clear();
            pendingTexts = null;
        }

        listView = null;
        attachmentManager = null;
    }
}
