/*
 * Adds nothing to CommentLoader except shutdown(), which calls release() and so cancels the
 * requests under way.
 */
package com.rensatro.bestfacebookapp.actions;

/**
 * The comment loader a reaction bar keeps for the comments handed over with a post; shutdown()
 * stops its requests when the bar goes.
 */
public class HttpExecutor extends CommentLoader {

    public void shutdown() {
        release();
    }
}
