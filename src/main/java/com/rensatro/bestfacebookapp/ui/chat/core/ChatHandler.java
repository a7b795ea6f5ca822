/*
 * Places bubble n at x equal to n times size, with y 0; for example, index 2 at size 100 gives
 * {200, 0}.
 */
package com.rensatro.bestfacebookapp.ui.chat.core;

/**
 * Lines the bubbles up in a row from the top left corner; the chat view opens below the row.
 */
public class ChatHandler extends ChatItemHolder {

    @Override
    public int[] position(int index, int size) {
        return new int[] { index * size, 0 };
    }
}
