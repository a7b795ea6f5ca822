package com.rensatro.bestfacebookapp.model;

/**
 * The "write a reply" row that stays last in a thread's replies.
 */
public class ExpandableCommentItem extends Comment {
}
