/*
 * A FrameLayout that shows a post's comment threads in an ExpandableListView, fetches them page by
 * page through a CommentLoader on the FBApplication executor, and lets the user write comments or
 * replies with friend mentions and one attached photo. load must run first: it sets the loader,
 * link, id, the items list shared with the adapter, an optional header and the listeners that the
 * later methods rely on. Network calls run in the background, and their results are applied on the
 * UI thread through Utils.runOnUiThread before the adapter is notified. Posting is optimistic: a
 * locally built comment is shown at once and replaced by the server's comment when the post
 * returns. The view listens on the event bus only while attached, for picked photo paths, and
 * destroy releases the loaders and lists.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.CommentLoader;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.callback.ClickCallback;
import com.rensatro.bestfacebookapp.core.search.Contact;
import com.rensatro.bestfacebookapp.core.search.ContactImpl;
import com.rensatro.bestfacebookapp.core.search.FriendSearch;
import com.rensatro.bestfacebookapp.core.search.MentionEditor;
import com.rensatro.bestfacebookapp.core.search.TextCallback;
import com.rensatro.bestfacebookapp.core.search.ToggleCallback;
import com.rensatro.bestfacebookapp.model.Comment;
import com.rensatro.bestfacebookapp.model.CommentLink;
import com.rensatro.bestfacebookapp.model.CommentThread;
import com.rensatro.bestfacebookapp.model.ExpandableCommentItem;
import com.rensatro.bestfacebookapp.model.Friend;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.model.MoreReplies;
import com.rensatro.bestfacebookapp.model.NoticeData;
import com.rensatro.bestfacebookapp.model.ReactionItem;
import com.rensatro.bestfacebookapp.d.b.TagList;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.multiphotopicker.intent.PhotoPicker;
import com.rensatro.bestfacebookapp.ui.adapter.CommentListAdapter;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter2;
import com.rensatro.bestfacebookapp.ui.adapter.FriendListAdapter;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.HtmlSpanUtils;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListCommentLayout extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, TextCallback, ToggleCallback, CommentListAdapter.CommentActionListener, FeedAdapter2.OnItemClickListener {
    /**
     * Friend matches shown under the input, shared with suggestAdapter; onText replaces its
     * contents with each search result.
     */
    private ArrayList suggestions;
    private FriendListAdapter suggestAdapter;
    private View suggestLayout;
    private MentionEditor mentionEditor;
    private FriendSearch friendSearch;
    private RecyclerView suggestList;

    protected ExpandableListView listView;
    protected CommentListAdapter adapter;
    protected CommentLoader loader;
    protected String link;
    protected String postId;
    /**
     * Top-level rows handed to the adapter: comment threads, plus a null entry while a page is
     * being fetched.
     */
    protected ArrayList<Object> items;
    /**
     * Page returned by the latest loadComments fetch; it is written on the background thread and
     * read on the UI thread, and stays null when the fetch throws.
     */
    protected ArrayList newComments;
    protected InputMethodManager inputMethod;
    protected boolean keyboardVisible = false;
    /**
     * Index in items of the thread the next post replies to; -1 means the next post is a new
     * top-level comment.
     */
    protected int replyPosition = -1;
    public View replyTo;
    protected TextView replyToText;
    public View commentLayout;
    protected ArticleLayout articleLayout;
    protected Post post;
    /**
     * Whether a new top-level comment is inserted at index 0; load sets it to false unless the
     * article came from Utils.selectedArticle.
     */
    protected boolean addToTop = true;
    protected EditText input;
    protected CommentLoader tempLoader;
    private View loadingView;
    private View noticeHeader;
    /**
     * Header kind passed to load: 1 adds an ArticleLayout header, 2 adds a notice header, and any
     * other value adds none.
     */
    private int loadType;
    /**
     * Local path of the picked photo, set in onEvent; submitComment sends it with the next post,
     * and it is cleared after posting or when the attachment is closed.
     */
    private String attachedUrl;
    private View cameraButton;
    private ImageView attachedImage;
    private Context context;

    public ListCommentLayout(Context context) {
        super(context);
        init(context);
    }

    public ListCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout and wires the views, the MentionEditor that reports typing to onText and
     * onToggle, and the suggestion list; it does not load comments.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.list_comment_layout, this);
        listView = (ExpandableListView) findViewById(R.id.recyclerView);
        replyTo = findViewById(R.id.reply_to);
        replyToText = (TextView) findViewById(R.id.txt_reply_to);
        attachedImage = (ImageView) findViewById(R.id.imgAttached);
        input = (EditText) findViewById(R.id.input);
        commentLayout = findViewById(R.id.comment_layout);
        listView.setGroupIndicator(null);
        loadingView = findViewById(R.id.loading);
        cameraButton = findViewById(R.id.camera);
        cameraButton.setOnClickListener(this);
        findViewById(R.id.closeAttached).setOnClickListener(this);

        mentionEditor = new MentionEditor.MentionEditorBuilder(context, input)
                .setToggleCallback(this)
                .setTextCallback(this)
                .build();

        friendSearch = new FriendSearch(getContext(), new FriendSearch.OnLoadedListener() {
            @Override
            public void onLoaded() {
                // Refresh the suggestions once the friend list is available
                if (suggestLayout != null && suggestLayout.getVisibility() == View.VISIBLE) {
                    // The friend list can finish loading after the user has started a mention, so
                    // the last query is searched again to fill the open suggestion panel.
                    onText(friendSearch.query);
                }
            }
        });

        suggestList = (RecyclerView) findViewById(R.id.list_suggest);
        suggestList.setLayoutManager(new BaseLinearLayoutManager(context));
        suggestions = new ArrayList<>();
        // The list holds a single null entry until the first search result replaces it.
        suggestions.add(null);
        suggestAdapter = new FriendListAdapter(context, suggestions, R.layout.suggest_item_layout);
        suggestAdapter.setItemClickListener(this);
        suggestList.setAdapter(suggestAdapter);
        suggestLayout = findViewById(R.id.suggest_layout);
    }

    /**
     * Preloaded comments are shown as they are, with every group expanded and no fetch; a null or
     * empty list gets a null placeholder and starts a fetch. For example, three preloaded threads
     * give shouldLoad false: three groups are expanded and the input is shown with no network
     * call.
     */
    public void load(CommentLoader loader, String link, String postId, boolean fromCurrentPost, int type, ArrayList comments) {
        tempLoader = new CommentLoader();
        loadType = type;
        this.loader = loader;
        this.link = link;
        this.postId = postId;
        if (this.link != null) {
            // Turns each "&amp;" entity into a plain "&". Any other "amp;" text is removed as
            // well.
            this.link = this.link.replace("amp;", "");
        }
        Log.d("jdoe", "link:" + this.link);
        Log.d("jdoe", "id:" + this.postId);
        boolean shouldLoad;
        if (comments == null) {
            items = new ArrayList<>();
            items.add(null);
            shouldLoad = true;
        } else {
            items = comments;
            if (items.size() == 0) {
                items.add(null);
                shouldLoad = true;
            } else {
                shouldLoad = false;
            }
        }
        adapter = new CommentListAdapter(getContext(), items);
        adapter.setListener(this);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so users cannot collapse threads; groups are
                // expanded only from code.
                return true;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page when the end of the list comes near
                if (!adapter.enabled) {
                    // Fires when four or fewer rows remain below the visible ones: with 20 rows,
                    // the first visible at 12 and 5 visible, 20 <= 21 triggers loadMore. An empty
                    // list never triggers it.
                    if (totalItemCount <= firstVisibleItem + visibleItemCount + 4 && totalItemCount != 0) {
                        loadMore();
                    }
                }
            }
        });
        if (type == 1) {
            articleLayout = new ArticleLayout(getContext());
            articleLayout.actionLayout.openArticleOnComment = false;
            listView.addHeaderView(articleLayout);
        } else if (type == 2) {
            noticeHeader = LayoutInflater.from(getContext()).inflate(R.layout.notice_comment_header, null);
            listView.addHeaderView(noticeHeader);
            noticeHeader.findViewById(R.id.text).setOnClickListener(this);
        }
        listView.setAdapter(adapter);
        // Groups can only be expanded once the adapter is set.
        for (int i = 0; !shouldLoad && i < items.size(); i++) {
            listView.expandGroup(i);
        }
        findViewById(R.id.post).setOnClickListener(this);
        commentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        inputMethod = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the screen is opened from the selected article with no id, the link and id come
        // from Utils.selectedArticle and the header is filled at once; post is then non-null, so
        // the loading view below stays hidden.
        if (type == 1 && postId == null && fromCurrentPost) {
            this.post = Utils.selectedArticle;
            this.link = this.post.getFooter().getAction().getCommentUrl();
            this.postId = this.post.getId();
            this.articleLayout.setContent(this.post);
            articleLayout.findViewById(R.id.txtHeaderAction).setVisibility(GONE);
        } else {
            // In every other case the user's own top-level comments are appended at the end of the
            // list.
            addToTop = false;
        }
        // Header screens show the loading view until the first page arrives; loadComments hides it
        // again.
        if (type != 0 && this.post == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (shouldLoad) {
            loadComments(this.link, this.postId, false);
        } else {
            showCommentInput();
        }
    }

    private void showCommentInput() {
        commentLayout.setVisibility(View.VISIBLE);
        inputMethod.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Marks the adapter busy, fetches one page in the background, then on the UI thread updates
     * the header (first load only), clears the busy flag, removes the placeholder and appends the
     * page. isLoadMore separates a next-page fetch from the initial one.
     */
    public void loadComments(final String url, final String postId, final boolean isLoadMore) {
        adapter.enabled = true;
        // Reset first, so a fetch that throws leaves null and the UI step only removes the
        // placeholder.
        this.newComments = null;
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ListCommentLayout.this.newComments = ListCommentLayout.this.loader.fetchComments(url, postId, isLoadMore);
                    Log.d("jdoe", "list:" + ListCommentLayout.this.newComments.size());
                } catch (Exception e) {
                    Log.d("jdoe", "e:" + e.toString());
                    e.printStackTrace();
                }
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On the first load the header is refreshed from what the loader
                            // parsed: the article for type 1, the notice text for type 2.
                            if (loadType == 1 && !isLoadMore && loader.parsedPost != null) {
                                articleLayout.setContent(loader.parsedPost);
                            } else if (loadType == 2 && !isLoadMore && loader.getHeaderItem() != null) {
                                NoticeData data = (NoticeData) loader.getHeaderItem();
                                TextView text = (TextView) noticeHeader.findViewById(R.id.text);
                                text.setText(data.getText());
                            }
                            if (loadType != 0 && !isLoadMore) {
                                loadingView.setVisibility(GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                            if (!isLoadMore) {
                                showCommentInput();
                            }
                            adapter.enabled = false;
                            // Drop the loading placeholder; a comment posted meanwhile may follow
                            // it.
                            items.remove(null);
                            if (newComments != null) {
                                // Prunes ids the loader already reports from the current items
                                // before the new page is appended.
                                removeDuplicates(items, loader.matchedIds);
                                items.addAll(newComments);
                                adapter.setGroups(items);
                                // Every group is expanded again, because groups given to setGroups
                                // and newly added groups start collapsed.
                                for (int i = 0; i < items.size(); i++) {
                                    listView.expandGroup(i);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Next-page URL comes from the loader after a fetch; when it is null nothing happens. The null
     * row added here is the placeholder that loadComments removes.
     */
    public void loadMore() {
        if (this.loader != null && this.loader.moreUrl != null) {
            items.add(null);
            adapter.notifyDataSetChanged();
            loadComments(this.loader.moreUrl, this.postId, true);
        }
    }

    /**
     * Adapter callback for taps inside a thread; position indexes items and is cast to
     * CommentThread. Types comment_item and 12 start a reply, more_reply loads earlier replies,
     * background cancels the reply, and 11 toggles a like.
     */
    @Override
    public void onClick(final int type, final int position, final Object data) {
        final CommentThread mainThread = (CommentThread) items.get(position);
        switch (type) {
            case R.id.comment_item:
            case 12: {
                input.setHint(R.string.write_reply);
                // Recorded for both type comment_item and type 12, so even a reply aimed at a
                // nested reply is posted into the thread at this position.
                replyPosition = position;
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the list so that the scroll runs after the layout pass caused
                        // by notifyDataSetChanged.
                        listView.smoothScrollBy(300, 300);
                    }
                });
                if (replyTo.getVisibility() != View.VISIBLE) {
                    replyTo.setVisibility(View.VISIBLE);
                }
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                if (type == 12) {
                    replyToText.setText(Html.fromHtml(String.format(getContext().getResources().getString(R.string.reply_to), ((Comment) data).getName())));
                } else {
                    replyToText.setText(Html.fromHtml(String.format(getContext().getResources().getString(R.string.reply_to), mainThread.getName())));
                }
                if (!keyboardVisible) {
                    // keyboardVisible is kept by onGlobalLayout; the toggle runs only when the
                    // keyboard is judged closed, since toggling an open keyboard would hide it.
                    inputMethod.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                }
                break;
            }
            case R.id.more_reply: {
                final MoreReplies moreReplies = (MoreReplies) data;
                moreReplies.loading = true;
                adapter.notifyDataSetChanged();
                loadReplies(mainThread, moreReplies);
                break;
            }
            case R.id.background:
                cancelReply();
                break;

            case 11: {
                Comment item = (Comment) data;
                // Flips between "0" and "1": "0" becomes "1", and any other stored value becomes
                // "0".
                String reaction = item.getReaction().equals("0") ? "1" : "0";
                updateReaction(item, reaction, getResources().getString(R.string.like));
                break;
            }
        }
    }

    /**
     * Type 13 opens a ReactionPopup anchored at the tapped view; the chosen item's value and label
     * go to updateReaction.
     */
    @Override
    public void onCommentAction(int type, int position, final Object data, View view) {
        switch (type) {
            case 13:
                ReactionPopup reactionPopup = new ReactionPopup(getContext());
                reactionPopup.showAt(view, new ClickCallback() {
                    @Override
                    public void onSelected(ReactionItem reaction) {
                        updateReaction((Comment) data, reaction.value, reaction.label);
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post:
                // Blank text is ignored. submitComment reads attachedUrl and replyPosition, so
                // they are reset only after it returns.
                if (!Utils.isEmpty(input.getText().toString())) {
                    findViewById(R.id.layoutAttached).setVisibility(GONE);
                    submitComment(replyPosition);
                    attachedUrl = null;
                    replyPosition = -1;
                    cameraButton.setEnabled(true);
                }
                break;
            case R.id.cancel:
                cancelReply();
                break;
            case R.id.camera:
                // Started with startActivity, so no result comes back here; onEvent is where a
                // TagList of paths sets the attachment.
                PhotoPicker picker = new PhotoPicker(context);
                picker.setPhotoCount(1);
                picker.setShowCamera(true);
                picker.setShowGif(true);
                picker.setPreviewEnabled(false);
                context.startActivity(picker);
                break;
            case R.id.closeAttached:
                findViewById(R.id.layoutAttached).setVisibility(GONE);
                attachedUrl = null;
                cameraButton.setEnabled(true);
                break;
            case R.id.text:
                // Only the notice header has this id; its link, with the fixed query suffix, opens
                // in DetailArticeActivity under the same post id.
                if (loader != null) {
                    NoticeData data = (NoticeData) loader.getHeaderItem();
                    if (data != null) {
                        Intent intent = new Intent(getContext(), DetailArticeActivity.class);
                        intent.putExtra(AppConstants.idKey, postId);
                        intent.putExtra(AppConstants.linkKey, data.getLink() + "&__m_async_page__=&m_sess=");
                        getContext().startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Clears the reply target and its highlight, hides the reply bar, toggles the keyboard if it
     * is open and restores the comment hint.
     */
    public void cancelReply() {
        replyPosition = -1;
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
        replyTo.setVisibility(View.GONE);
        if (keyboardVisible) {
            inputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        input.setHint(R.string.write_comment);
    }

    /**
     * Loads one page of earlier replies for a thread in the background, then on the UI thread
     * rebuilds that thread's reply list.
     */
    private void loadReplies(final CommentThread mainThread, final MoreReplies moreReplies) {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A local list, so a page of comments loading meanwhile keeps its own.
                ArrayList loaded = null;
                try {
                    loaded = loader.loadMoreReplies(moreReplies.getNextUrl(), moreReplies);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ArrayList newComments = loaded;
                // The replies are rebuilt on the UI thread, right before the adapter is told.
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            // loading is cleared before the rebuild, also when the load failed, so
                            // the spinner stops even if the list stays unchanged.
                            moreReplies.loading = false;
                            if (newComments != null) {
                                // Rebuild the replies: "more" link first, then the loaded replies, then the existing ones
                                mainThread.getReplies().remove(moreReplies);
                                removeDuplicates(mainThread.getReplies(), loader.matchedIds);
                                ArrayList existingReplies = (ArrayList) mainThread.getReplies().clone();
                                mainThread.getReplies().clear();
                                // Example: existing [A, B, placeholder], loaded [X, Y] and a
                                // further page available become [more, X, Y, A, B, placeholder];
                                // with no next URL the more item is dropped.
                                if (moreReplies.getNextUrl() != null) {
                                    mainThread.getReplies().add(moreReplies);
                                }
                                // Keeps a write-reply placeholder as the last reply: [A, B]
                                // becomes [A, B, placeholder], and an empty list becomes
                                // [placeholder].
                                if (existingReplies.size() > 0 && !(existingReplies.get(existingReplies.size() - 1) instanceof ExpandableCommentItem)) {
                                    existingReplies.add(createReplyPlaceholder());
                                } else if (existingReplies.size() <= 0) {
                                    existingReplies.add(createReplyPlaceholder());
                                }
                                Log.d("jdoe", "tmp:" + existingReplies.size());
                                Log.d("jdoe", "mList:" + newComments.size());
                                mainThread.getReplies().addAll(newComments);
                                mainThread.getReplies().addAll(existingReplies);
                                Log.d("jdoe", "comment:" + mainThread.getReplies());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the typed text at once, as a new thread or as a reply in the thread at mainPosition.
     * It turns mentions into markup, clears the input, then posts in the background and swaps the
     * server's comment in for the local one.
     */
    private void submitComment(final int mainPosition) {
        final Comment replyComment = buildComment(input.getText().toString());
        // The entry shown while posting, or the thread a reply goes to, taken now: the list may
        // change before the post returns.
        final CommentThread commentThread = mainPosition == -1 ? new CommentThread(replyComment) : (CommentThread) items.get(mainPosition);
        if (mainPosition == -1) {
            if (addToTop) {
                items.add(0, commentThread);
            } else {
                items.add(commentThread);
            }
        } else {
            ArrayList replies = commentThread.getReplies();
            // A reply goes before the trailing placeholder, so the placeholder stays last.
            if (replies.size() > 0 && replies.get(replies.size() - 1) instanceof ExpandableCommentItem) {
                replies.add(replies.size() - 1, replyComment);
            } else {
                replies.add(replyComment);
            }
        }
        List<Contact> contacts = mentionEditor.getMentions();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(input.getEditableText());
        // Replace each mention with the @[id:name] markup and shift the following mentions
        for (Contact contact : contacts) {
            int matchedOffset = contact.getPosition();
            int matchedCount = contact.getLength();
            // The contact's avatarUrl holds the friend id set in onClick(Object, View), so the
            // markup carries id and name.
            String mention = "@[" + contact.getAvatarUrl() + ":" + contact.getName() + "]";
            spannableStringBuilder.replace(matchedOffset, matchedOffset + matchedCount, mention);
            // Later mentions shift by the change in length: "Ann" (3 chars) at offset 10 becoming
            // "@[42:Ann]" (9 chars) moves each later mention 6 places right, and the next loop
            // pass reads the shifted position.
            mentionEditor.offsetMentions(matchedOffset, mention.length() - matchedCount);
        }
        mentionEditor.clearMentions();
        input.setText("");
        final String finalString = spannableStringBuilder.toString();
        // Taken now because onClick clears attachedUrl as soon as this method returns.
        final String attachment = attachedUrl;
        adapter.notifyDataSetChanged();
        // Clears the reply state for the next input; this post keeps mainPosition and
        // commentThread from above.
        cancelReply();
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Replaces the optimistic entry with the server result where it is once the
                    // post returns, on the UI thread right before the adapter is told: entries
                    // may have been added meanwhile.
                    final ArrayList list;
                    final Comment posted;
                    if (mainPosition == -1) {
                        list = items;
                        // If the post throws, the exception is caught below and the local entry
                        // stays in the list with its "posting" action text.
                        posted = loader.postComment(postId, finalString, attachment);
                    } else {
                        list = commentThread.getReplies();
                        posted = loader.postReply(postId, commentThread.getReplyId(), finalString, attachment);
                    }
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                // Finds the locally built entry by reference and swaps in the
                                // posted one.
                                list.set(list.indexOf(mainPosition == -1 ? commentThread : replyComment), posted);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the reaction locally, rewrites the action text so the reaction link shows the new
     * label, redraws, and then sends the reaction to the loader in the background.
     */
    private void updateReaction(final Comment comment, final String reaction, final String description) {
        comment.setReaction(reaction);
        SpannableString span = comment.getActionText();
        // Rebuild the action text with the new reaction label and move the link offsets accordingly
        if (span != null && comment.getLinks() != null) {
            String result = span.toString();
            String newResult = "";
            int oldOffsetEnd = 0;
            for (CommentLink link : comment.getLinks()) {
                String href = link.getHref();
                // The reaction link is the one whose href holds both keys. Example: "Like · Reply"
                // with Like at [0,4], Reply at [7,12] and description "Wow" gives "Wow", link
                // [0,3], oldOffsetEnd 4; Reply then takes " · " as middle and moves to [6,11],
                // giving "Wow · Reply".
                if (href.contains("reaction_comment_id") && href.contains("viewer_reaction")) {
                    link.setText(description);
                    newResult += result.substring(0, link.getStart()) + description;
                    oldOffsetEnd = link.getEnd();
                    link.setStart(newResult.length() - description.length());
                    link.setEnd(newResult.length());
                } else {
                    // Links with a start or end of 0 keep their offsets; their text is carried
                    // over inside the next gap that gets copied.
                    if (link.getStart() > 0 && link.getEnd() > 0) {
                        String linkText = result.substring(link.getStart(), link.getEnd());
                        String middle = result.substring(oldOffsetEnd, link.getStart());
                        oldOffsetEnd = link.getEnd();
                        link.setStart((newResult + middle).length());
                        newResult += middle + linkText;
                        link.setEnd(newResult.length());
                    }
                }
            }
            Log.d("jdoe", "result:" + result);
            Log.d("jdoe", "newResult:" + newResult);
            // The text after the last handled link is appended unchanged.
            String last = result.substring(oldOffsetEnd, result.length());
            newResult += last;
            comment.setActionText(new SpannableString(newResult));
        }
        adapter.notifyDataSetChanged();
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loader.setReaction(comment, reaction);
                } catch (Exception e) {
                }
            }
        });
    }

    // Removes comments whose id is in the given list
    public static void removeDuplicates(ArrayList list, ArrayList<String> ids) {
        // Walks backwards so that a removal never shifts an entry that has not been visited yet.
        for (int i = list.size() - 1; i >= 0; i--) {
            Object entry = list.get(i);
            // Only comment entries are checked; other entry types, including null, are left alone,
            // and entries with an empty id are always kept.
            if (entry instanceof Comment || entry instanceof CommentThread) {
                Comment item = (Comment) entry;
                if (Utils.isEmpty(item.getId())) {
                    continue;
                }
                for (String id : ids) {
                    if (item.getId().equals(id)) {
                        Log.d("jdoe", "duplicateId:" + id);
                        list.remove(entry);
                    }
                }
            }
        }
    }

    /**
     * Builds the entry shown while a comment is being posted: the current user's avatar, their
     * name as a bold heading followed by the message, the action text "posting" and the picked
     * photo if there is one.
     */
    public Comment buildComment(String message) {
        CommentThread thread = new CommentThread();
        thread.setAvatar(new MediaItem(Utils.getAvatarUrl(Utils.CurrentUser.getId()), null));
        thread.setContent(HtmlSpanUtils.boldHeadings("<h1>" + Utils.CurrentUser.getName() + "</h1>[br] " + message));
        thread.setActionText(HtmlSpanUtils.boldHeadings("posting"));
        if (attachedUrl != null) {
            thread.setAttachment(new MediaItem(attachedUrl, 200, 300));
        }
        return thread;
    }

    /**
     * Write-reply row kept as the last entry of a thread's replies; submitComment and loadReplies
     * find it by its type.
     */
    public static ExpandableCommentItem createReplyPlaceholder() {
        ExpandableCommentItem placeholder = new ExpandableCommentItem();
        placeholder.setAvatar(new MediaItem(Utils.getAvatarUrl(Utils.CurrentUser.getId()), null));
        placeholder.setContent(HtmlSpanUtils.boldHeadings(FBApplication.instance.getResources().getString(R.string.write_reply)));
        return placeholder;
    }

    @Override
    public void onGlobalLayout() {
        // The keyboard is closed when the comment bar touches the bottom of the screen
        int[] location = new int[2];
        this.commentLayout.getLocationOnScreen(location);
        int y = location[1];
        int windowHeight = getResources().getDisplayMetrics().heightPixels;
        Log.d("jdoe", "y:" + y + " windowHeight:" + windowHeight + " mCommentLayout:" + this.commentLayout.getHeight());
        // Exact match only: with a 2000-pixel screen and a 120-pixel bar at y 1880, the sum equals
        // 2000 and the keyboard counts as closed; any other position counts as open.
        if (y + this.commentLayout.getHeight() == windowHeight) {
            keyboardVisible = false;
            Log.e("jdoe", "keyboard closed");
        } else {
            keyboardVisible = true;
            Log.e("jdoe", "keyboard opend");
        }
    }

    /**
     * Called by MentionEditor with the current mention query; an empty query hides the panel, and
     * a null search result keeps the previous suggestions.
     */
    @Override
    public void onText(String text) {
        if (Utils.isEmpty(text)) {
            suggestLayout.setVisibility(View.GONE);
        } else {
            suggestLayout.setVisibility(View.VISIBLE);
            List<Friend> list = friendSearch.search(text);
            if (list != null) {
                suggestions.clear();
                suggestions.addAll(list);
                suggestAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onToggle(boolean isShow) {
        if (isShow) {
            suggestLayout.setVisibility(View.VISIBLE);
        } else {
            suggestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A tapped suggestion becomes a mention; the friend id is stored in the avatarUrl field that
     * submitComment writes into the markup.
     */
    @Override
    public void onClick(Object item, View view) {
        if (item instanceof Friend) {
            Friend friend = (Friend) item;
            ContactImpl contact = new ContactImpl();
            contact.setName(friend.getName());
            contact.setAvatarUrl(friend.getId());
            mentionEditor.addMention(contact);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so TagList events reach this view only while it is on
        // screen; onDetachedFromWindow unregisters it.
        FBApplication.eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FBApplication.eventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TagList data) {
        synchronized (this) {
            ArrayList<String> files = data.getPaths();
            if (files != null && files.size() > 0) {
                attachedUrl = files.get(0);
                cameraButton.setEnabled(false);
                findViewById(R.id.layoutAttached).setVisibility(View.VISIBLE);
                Glide.with(context).load(attachedUrl).placeholder(R.drawable.avatar).into(attachedImage);
            } else {
                findViewById(R.id.layoutAttached).setVisibility(View.GONE);
                attachedUrl = null;
            }
        }
    }

    /**
     * Releases both loaders and empties the shared lists; the UI-thread steps in loadReplies and
     * submitComment check adapter for null and skip their update once it has run.
     */
    public void destroy(){
        if (items != null) {
            items.clear();
            items = null;
        }
        listView = null;
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (newComments != null) {
            newComments.clear();
            newComments = null;
        }

        if (suggestions != null) {
            suggestions.clear();
            suggestions = null;
        }

        if (tempLoader != null) {
            tempLoader.release();
            tempLoader = null;
        }

        suggestList = null;
        friendSearch = null;
        mentionEditor = null;
    }
}
