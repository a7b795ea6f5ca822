/*
 * Three public fields set and read directly, with no constructor arguments or checks.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * One button of a friend suggestion: its label, the link it visits and the notice shown after it
 * is used. Any of them may stay null.
 */
public class FriendAction {

    public String label;
    public String url;
    public String notice;

}
