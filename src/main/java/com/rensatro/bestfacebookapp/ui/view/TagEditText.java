package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.rensatro.bestfacebookapp.core.search.Contact;

import java.util.List;

/**
 * Each Contact in tags covers the span from getPosition() to getPosition() + getLength().
 */
public class TagEditText extends EditText {

    public List<Contact> tags;

    public TagEditText(Context context) {
        super(context);
    }

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setList(List list) {
        tags = list;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Only a cursor is kept out of a tag; a selected range stays as the user made it.
        if (tags != null && selStart == selEnd) {
            // keep the cursor out of a tag: move it behind the tag
            for (Contact contact : tags) {
                // If the cursor lands inside a tag's span, it moves to one past the span, over the
                // following space. For example, position 5 with count 6 sends cursors at 6..11 to
                // 12.
                if (contact.getPosition() < selEnd && selEnd <= contact.getPosition() + contact
                        .getLength
                                ()) {
                    // consider space character
                    selEnd = contact.getPosition() + contact.getLength() + 1;
                }
            }

            // The cursor is clamped to the text length.
            setSelection(getText().length() < selEnd ? getText().length() : selEnd);
        }
    }
}
