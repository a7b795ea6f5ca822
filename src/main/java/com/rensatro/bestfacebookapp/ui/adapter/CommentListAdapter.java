/*
 * Backs an expandable list in which each group is a comment and its children are that comment's
 * replies. A null group becomes a loading row, and a MoreReplies child becomes either a link row
 * or a loading row, depending on its loading flag. Comment group and reply rows keep a
 * CommentViewTag that holds a CommentDetailsLayout for reuse, and each bind hands it the shared
 * CommentActionListener. Taps on a row's background view, and on expandable reply rows, reach the
 * listener's onClick with the view id, group position and item. selectedPosition controls which
 * rows show their background view.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.model.Comment;
import com.rensatro.bestfacebookapp.model.CommentThread;
import com.rensatro.bestfacebookapp.model.ExpandableCommentItem;
import com.rensatro.bestfacebookapp.model.MoreReplies;
import com.rensatro.bestfacebookapp.ui.view.CommentDetailsLayout;

import java.util.ArrayList;

public class CommentListAdapter extends BaseExpandableListAdapter {
    public boolean enabled = true;
    /**
     * The constructor replaces this starting value with the color_reply_dim resource.
     */
    public int replyColor = 0x0FFFFFFF;
    /**
     * Static and shared, so each new adapter overwrites the values for all of them.
     */
    public static int screenWidth;
    public static int threeQuarterScreenWidth;
    /**
     * Each non-null entry is cast to CommentThread for its replies and to Comment for binding, so
     * it has to be both.
     */
    private ArrayList groups;
    /**
     * -1 means no group is selected. Any other value shows the background view on every row
     * outside that group.
     */
    public int selectedPosition = -1;
    private LayoutInflater inflater;
    private CommentActionListener listener;
    private Context context;

    public CommentListAdapter(Context context, final ArrayList groups) {
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Three quarters of the width: 1080 px gives 810.
        threeQuarterScreenWidth = screenWidth * 3 / 4;
        replyColor = context.getResources().getColor(R.color.color_reply_dim);
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference only; no change notification is sent from here.
     */
    public void setGroups(ArrayList groups) {
        this.groups = groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * A thread with a null reply list counts as having no children.
     */
    public int getChildrenCount(int groupPosition) {
        ArrayList replies = ((CommentThread) groups.get(groupPosition)).getReplies();
        return replies == null ? 0 : replies.size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Unlike getChildrenCount, this does not guard against a null reply list. The widget only asks
     * for positions below the count, and that count is 0 in that case.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return ((CommentThread) groups.get(groupPosition)).getReplies().get(childPosition);
    }

    /**
     * Ids are plain positions, in line with hasStableIds returning false.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    class CommentViewTag {
        public CommentDetailsLayout commentLayout;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // a null group stands for the loading row
        if (getGroup(groupPosition) == null) {
            // Loading rows are inflated anew and carry no tag, so the check below never reuses one
            // for a comment.
            convertView = inflater.inflate(R.layout.layout_loading_item, parent, false);
            return convertView;
        }

        // Reuse rule: a null view, an untagged view, or a view tagged with another type all end
        // with a null tag and a fresh comment_item inflation. Only a CommentViewTag view is
        // reused.
        CommentViewTag tag;
        if (convertView == null || (convertView != null
                && convertView.getTag() != null && !(convertView.getTag() instanceof CommentViewTag))) {
            tag = null;
        } else {
            tag = (CommentViewTag) convertView.getTag();
        }

        if (tag == null) {
            tag = new CommentViewTag();
            convertView = inflater.inflate(R.layout.comment_item, parent, false);
            tag.commentLayout = (CommentDetailsLayout) convertView.findViewById(R.id.comment_layout);
            convertView.setTag(tag);
        }

        // The listener is set on every bind because a reused view may come from another group.
        tag.commentLayout.setListener(listener);
        tag.commentLayout.bindComment((Comment) groups.get(groupPosition), groupPosition);

        // The click reads getGroup at tap time, so it reports whatever group sits at this position
        // when tapped.
        final OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v.getId(), groupPosition, getGroup(groupPosition));
                }
            }
        };

        // Example with selectedPosition 3: group 3 hides its background view, group 5 shows it,
        // and with -1 every group hides it.
        View view = convertView.findViewById(R.id.background);
        if (view != null) {
            if (selectedPosition == -1) {
                view.setVisibility(View.GONE);
            } else if (selectedPosition == groupPosition) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(clickListener);
        }
        return convertView;
    }

    /**
     * Views are built by case. A reused CommentViewTag view is rebound for an ordinary reply. A
     * MoreReplies child always gets a new, untagged view. Any other case inflates a new
     * reply_comment_item.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Object child = getChild(groupPosition, childPosition);

        final OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v.getId(), groupPosition, child);
                }
            }
        };

        CommentViewTag tag;
        if (!(child instanceof MoreReplies) && convertView != null
                && convertView.getTag() != null && convertView.getTag() instanceof CommentViewTag) {
            tag = (CommentViewTag) convertView.getTag();
        } else if (child instanceof MoreReplies) {
            // "more replies" rows are always inflated anew and carry no tag
            MoreReplies moreReplies = (MoreReplies) child;
            if (!moreReplies.loading) {
                convertView = inflater.inflate(R.layout.more_reply_item, null);
                TextView textView = (TextView) convertView.findViewById(R.id.text);
                // The HTML text is parsed and then turned back into a plain string, which drops
                // any styling.
                textView.setText(Html.fromHtml(moreReplies.getText()).toString());
                convertView.findViewById(R.id.more_reply).setOnClickListener(clickListener);
            } else {
                // While more replies are loading, the progress view is set to the
                // more_reply_height dimension on a white background.
                convertView = inflater.inflate(R.layout.layout_loading_item, parent, false);
                View progress = convertView.findViewById(R.id.progress);
                ViewGroup.LayoutParams params = progress.getLayoutParams();
                params.height = context.getResources().getDimensionPixelSize(R.dimen.more_reply_height);
                progress.setLayoutParams(params);
                progress.setBackgroundColor(Color.WHITE);
            }
            // The tag stays null; the binding block below only runs for Comment children.
            tag = null;
        } else {
            tag = new CommentViewTag();
            convertView = inflater.inflate(R.layout.reply_comment_item, parent, false);
            tag.commentLayout = (CommentDetailsLayout) convertView.findViewById(R.id.comment_layout);
            convertView.setTag(tag);
            // Only freshly inflated reply rows are resized; a reused row already went through
            // this.
            tag.commentLayout.resizeAvatar();
        }

        if (child instanceof Comment) {
            tag.commentLayout.setListener(listener);
            tag.commentLayout.bindComment((Comment) child, groupPosition);

            // Only ExpandableCommentItem replies get a tap handler on comment_item. Others clear
            // it, since a reused view may still hold the handler from an earlier row.
            if (child instanceof ExpandableCommentItem) {
                convertView.findViewById(R.id.comment_item).setOnClickListener(clickListener);
            } else {
                convertView.findViewById(R.id.comment_item).setOnClickListener(null);
            }
        }

        // Children follow their group's selection, so every reply under the selected group hides
        // its background view.
        View view = convertView.findViewById(R.id.background);
        if (view != null) {
            if (selectedPosition == -1) {
                view.setVisibility(View.GONE);
            } else if (selectedPosition == groupPosition) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(clickListener);
        }

        return convertView;
    }

    /**
     * No child counts as selectable; taps are handled by the click listeners set on the row views.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * After this, groups is null and getGroupCount would dereference it, so setGroups has to
     * supply a new list before the widget asks again.
     */
    public void clear() {
        if (groups != null) {
            groups.clear();
            groups = null;
        }
    }

    /**
     * This class only calls onClick. The listener is also passed to each CommentDetailsLayout
     * through setListener.
     */
    public interface CommentActionListener {
        void onCommentAction(int id, int position, Object item, View view);

        void onClick(int id, int position, Object item);
    }
}
