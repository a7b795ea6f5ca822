/*
 * Tracks mention contacts for one EditText by watching the text itself. The private constructor,
 * reached only through the builder, registers the editor as the text's watcher. From then on every
 * edit passes through onTextChanged, which moves or drops stored mentions, and afterTextChanged,
 * which reports the name being typed. addMention and addContact are the two ways a contact enters
 * the shared mentions list; getMentions, removeFriend and clearMentions read or trim it.
 */
package com.rensatro.bestfacebookapp.core.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.rensatro.bestfacebookapp.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The @-mention editor over an EditText. While the cursor follows "@" and the start of a name
 * (MentionDetector's rules), each change hands that name to the TextCallback; once the cursor
 * leaves it, the ToggleCallback is told to hide the suggestions. addMention puts the chosen
 * contact's name in place of the "@name" typed, and the contact records where the name stands
 * (position) and how long it is (length). Edits before a mention move it along; an edit
 * inside one drops it.
 */
public class MentionEditor implements TextWatcher {
    private final EditText editText;
    private final MentionDetector detector;
    private final ToggleCallback toggleCallback;
    private final TextCallback textCallback;
    private final List<Contact> mentions = new ArrayList<>();
    // Set while addMention writes the name, so that edit is not read as typing.
    private boolean inserting;

    private MentionEditor(MentionEditorBuilder builder) {
        editText = builder.editText;
        toggleCallback = builder.toggleCallback;
        textCallback = builder.textCallback;
        detector = new MentionDetector(editText);
        editText.addTextChangedListener(this);
    }

    /**
     * The contacts added so far, in the order they were added.
     */
    public List<Contact> getMentions() {
        // A copy is returned, so callers can loop over it while the list itself changes.
        return new ArrayList<>(mentions);
    }

    public void addMention(Contact contact) {
        Editable text = editText.getText();
        // With no selection, getSelectionStart gives -1, and the name goes at the end of the text.
        int cursor = editText.getSelectionStart();
        if (cursor < 0) {
            cursor = text.length();
        }
        // The last '@' before the cursor marks where the name goes; without one, the name is
        // inserted at the cursor. Example: in "Hi @an" with the cursor at 6, start is 3, the text
        // becomes "Hi Anna ", the contact gets position 3 and length 4, and the cursor lands at 8.
        int start = StringUtils.lastIndexOf(text.subSequence(0, cursor), "@");
        if (start < 0) {
            start = cursor;
        }
        String name = contact.getName();
        // onTextChanged still runs for this replace and shifts the mentions already stored; the
        // new contact is added only afterwards, so it is not shifted.
        inserting = true;
        text.replace(start, cursor, name + " ");
        inserting = false;
        contact.setPosition(start);
        contact.setLength(name.length());
        mentions.add(contact);
        editText.setSelection(start + name.length() + 1);
        if (toggleCallback != null) {
            toggleCallback.onToggle(false);
        }
    }

    /**
     * Adds a contact that is chosen without being written in the text.
     */
    public void addContact(Contact contact) {
        mentions.add(contact);
    }

    public void removeFriend(Friend friend) {
        // Walking backwards lets entries be removed without skipping any, and every contact for
        // that friend is dropped, duplicates included.
        for (int i = mentions.size() - 1; i >= 0; i--) {
            Contact contact = mentions.get(i);
            if (contact instanceof ContactImpl && friend.equals(((ContactImpl) contact).getFriend())) {
                mentions.remove(i);
            }
        }
    }

    /**
     * Moves every mention that starts after offset by delta, as when the text at offset is
     * replaced by something delta characters longer.
     */
    public void offsetMentions(int offset, int delta) {
        for (Contact contact : mentions) {
            // The test is strict: a mention that starts exactly at offset stays where it is.
            if (contact.getPosition() > offset) {
                contact.setPosition(contact.getPosition() + delta);
            }
        }
    }

    public void clearMentions() {
        mentions.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        for (int i = mentions.size() - 1; i >= 0; i--) {
            Contact contact = mentions.get(i);
            int position = contact.getPosition();
            // start + before is where the replaced text ended. Example: take a mention at 10 with
            // length 4. Typing two characters at 3 (before 0, count 2) moves it to 12. Deleting
            // one character at 11 falls inside it and removes it. Edits at 14 or later leave it
            // alone.
            if (start + before <= position) {
                contact.setPosition(position + count - before);
            } else if (start < position + contact.getLength()) {
                mentions.remove(i);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without a cursor there is nothing to read the typed name from.
        if (inserting || editText.getSelectionStart() < 0) {
            return;
        }
        if (detector.isCursorInMention()) {
            if (textCallback != null) {
                textCallback.onText(detector.findMention());
            }
        } else if (toggleCallback != null) {
            toggleCallback.onToggle(false);
        }
    }

    public static class MentionEditorBuilder {
        private final EditText editText;
        private ToggleCallback toggleCallback;
        /**
         * Both callbacks are optional; when one is not set, its notices are skipped.
         */
        private TextCallback textCallback;

        public MentionEditorBuilder(Context context, EditText editText) {
            this.editText = editText;
        }

        public MentionEditorBuilder setToggleCallback(ToggleCallback toggleCallback) {
            this.toggleCallback = toggleCallback;
            return this;
        }

        public MentionEditorBuilder setTextCallback(TextCallback textCallback) {
            this.textCallback = textCallback;
            return this;
        }

        public MentionEditor build() {
            return new MentionEditor(this);
        }
    }
}
