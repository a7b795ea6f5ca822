/*
 * Runs a subclass's doInBackground on whatever executor the caller passes, then posts the result
 * to onPostExecute on the main thread through one shared Handler. publishProgress, called from
 * inside doInBackground, posts onProgressUpdate to the same Handler. Progress posted from the
 * worker before the result is queued first, so it runs before onPostExecute.
 */
package com.rensatro.bestfacebookapp.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Background work on an executor whose progress and result are delivered on the main thread.
 * Unlike AsyncTask, doInBackground may throw a TaskException; the task then ends with a null
 * result.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
    /**
     * Bound to the main looper when the class loads, so every task of every subclass posts its
     * callbacks to the same queue.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract Result doInBackground(Params... params) throws TaskException;

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void publishProgress(final Progress... values) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    public BaseAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts as null so a TaskException ends in onPostExecute(null); an unchecked
                // exception is not caught here, so it escapes to the executor and onPostExecute
                // never runs.
                Result result = null;
                try {
                    result = doInBackground(params);
                } catch (TaskException e) {
                    e.printStackTrace();
                }
                // The effectively final copy lets the inner Runnable capture the result.
                final Result done = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(done);
                    }
                });
            }
        });
        // Returns at once, before the background work runs, so the call can be chained.
        return this;
    }
}
