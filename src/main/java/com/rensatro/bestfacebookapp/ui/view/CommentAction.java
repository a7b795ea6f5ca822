/*
 * A view built on HtmTextView whose setContent only keeps a reference to the given Comment,
 * leaving the displayed text unchanged.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rensatro.bestfacebookapp.model.Comment;

public class CommentAction extends HtmTextView {

    /**
     * The three constructors pass straight to HtmTextView and add no setup of their own.
     */
    public CommentAction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommentAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentAction(Context context) {
        super(context);
    }

    private Comment comment;

    public void setContent(Comment comment) {
        this.comment = comment;
    }
}
