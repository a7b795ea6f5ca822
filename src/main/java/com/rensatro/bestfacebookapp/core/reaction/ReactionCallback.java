/*
 * Lets the host respond when the reaction bar opens for touches and when it closes.
 */
package com.rensatro.bestfacebookapp.core.reaction;

/**
 * Told when the reaction bar starts taking touches and when it is done, with or without a pick.
 */
public interface ReactionCallback {
    void onStart();

    void onFinish();
}
