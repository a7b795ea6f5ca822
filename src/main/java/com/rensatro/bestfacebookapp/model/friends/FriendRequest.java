/*
 * Plain mutable record: screens read and change its public fields directly, and nothing here
 * checks them.
 */
package com.rensatro.bestfacebookapp.model.friends;

import com.rensatro.bestfacebookapp.model.FriendAction;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A person in a friend list or suggestion list. options has one slot per button state: 0 add,
 * 1 cancel request, 2 the popup (ignore or unfriend); state is the slot shown now. notice is the
 * line under the name, replaced by an action's notice once it is used.
 */
public class FriendRequest {

    public String id;
    public String name;
    public String link;
    public String avatar;
    public String notice;
    public int state;
    /**
     * Starts with three null slots, not empty, so options.set(state, action) works at once for
     * index 0, 1 or 2.
     */
    public ArrayList<FriendAction> options = new ArrayList<>(Arrays.asList(new FriendAction[3]));

}
