/*
 * Stand-in for Play services' Task (Play services can't be had here). A task here is already
 * complete when it is handed out, so a listener is called at once.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult mResult;

    private final Exception mException;

    public Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public TResult getResult() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
