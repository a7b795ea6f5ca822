/*
 * Reads an EditText's text and cursor to find an @mention being typed. findMention returns the
 * text from the last '@' before the cursor up to the cursor, or an empty string. isCursorInMention
 * checks only that a caret with no selection sits in a space-delimited word starting with '@'.
 */
package com.rensatro.bestfacebookapp.core.search;

import android.widget.EditText;

class MentionDetector {

    private final EditText editText;

    /**
     * findMention rejects mentions longer than this many characters after '@'; subclasses or
     * package code may change it.
     */
    protected int maxMentionLength = 13;

    MentionDetector(EditText editText) {
        this.editText = editText;
    }

    String findMention() {
        String mention = "";
        if (StringUtils.contains(editText.getText(), "@")) {
            final int cursorPositionInEditText = editText.getSelectionStart();
            String beforeCursor = editText.getText().toString().substring(0, cursorPositionInEditText);
            mention = StringUtils.substringAfterLast(beforeCursor, "@");
            if (!isWithinMaxLength(mention, maxMentionLength) || !startsWithLetterOrDigit(mention)) {
                return "";
            }
            int mentionStartIndex = StringUtils.lastIndexOf(beforeCursor, "@");

            // The '@' must start the text or follow whitespace. Example: "hi @jo" with the cursor
            // at the end gives "jo", while "mail@jo" gives "" because the '@' follows 'l'. A bare
            // trailing "@" also gives "" since the extracted mention is empty.
            return mentionStartIndex == 0 || this.isAfterWhitespace(beforeCursor, mentionStartIndex) ? mention : "";
        } else {
            return mention;
        }
    }

    private boolean isAfterWhitespace(String text, int position) {
        return position > 0 ?  Character.isWhitespace(text.charAt(position - 1)) : false;
    }

    private boolean isWithinMaxLength(String mention, int maxMentionLength) {
        return mention.length() >= 1 && mention.length() <= maxMentionLength;
    }

    private boolean startsWithLetterOrDigit(String mention) {
        return Character.isLetterOrDigit(mention.charAt(0));
    }

    boolean isCursorInMention() {
        final int cursorPositionInEditText = editText.getSelectionStart();
        // A selection range, or a cursor past the text end, returns false before substring could
        // throw.
        if (cursorPositionInEditText != editText.getSelectionEnd() || editText.length() < cursorPositionInEditText) {
            return false;
        }

        String beforeCursor = editText.getText().toString().substring(0, cursorPositionInEditText);
        String word = beforeCursor.substring(beforeCursor.lastIndexOf(" ") + 1);
        return StringUtils.startsWith(word, "@");
    }

}
