package com.rensatro.bestfacebookapp.core.task;

/**
 * A failure of a BaseAsyncTask's background work.
 */
public class TaskException extends Exception {
}
