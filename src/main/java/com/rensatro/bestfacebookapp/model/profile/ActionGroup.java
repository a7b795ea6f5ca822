/*
 * Mutable holder with no default items; setCurrent and setShownAction write the same field, as do
 * setAlternate and setHiddenAction.
 */
package com.rensatro.bestfacebookapp.model.profile;

import com.rensatro.bestfacebookapp.model.ActionItem;

/**
 * A two-state button, such as add/cancel friend, join/cancel or like/unlike: the item shown now
 * and the one a tap swaps in. Both start null.
 */
public class ActionGroup {

    private ActionItem current;
    private ActionItem alternate;

    /**
     * Null until a setter runs, so a reader must expect null from a fresh group.
     */
    public ActionItem getCurrent() {
        return current;
    }

    public void setCurrent(ActionItem current) {
        this.current = current;
    }

    public void setShownAction(ActionItem current) {
        this.current = current;
    }

    public ActionItem getAlternate() {
        return alternate;
    }

    public void setAlternate(ActionItem alternate) {
        this.alternate = alternate;
    }

    public void setHiddenAction(ActionItem alternate) {
        this.alternate = alternate;
    }

}
