/*
 * Subclasses get taps through ClickableSpan's onClick and long presses through onLongClick, and
 * must implement both.
 */
package com.rensatro.bestfacebookapp.span;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text that takes a long press as well as a tap (LongPressLinkMovementMethod).
 */
public abstract class ActionSpan extends ClickableSpan {

    public abstract void onLongClick(View widget);
}
