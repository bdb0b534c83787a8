// Stand-in for the Play services Task (not the real library): a result or a failure that arrives once;
// completion listeners are posted to the main Looper.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import standin.StandIn;

public class Task<T> {
    private boolean done;
    private T result;
    private Exception failure;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    protected Task() {
    }

    /** A task already finished with this result, or with this failure when it is not null. */
    public Task(T result, Exception failure) {
        complete(result, failure);
    }

    /** Finishes the task unless it has already finished; says whether it did. */
    protected final synchronized boolean complete(T result, Exception failure) {
        if (done) {
            return false;
        }
        done = true;
        this.result = result;
        this.failure = failure;
        notifyAll();
        for (OnCompleteListener<T> listener : listeners) {
            post(listener);
        }
        listeners.clear();
        return true;
    }

    protected final synchronized boolean isComplete() {
        return done;
    }

    public synchronized boolean isSuccessful() {
        return done && failure == null;
    }

    public synchronized Exception getException() {
        return failure;
    }

    public synchronized Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        if (done) {
            post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    synchronized T await() throws ExecutionException, InterruptedException {
        while (!done) {
            wait();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return result;
    }

    private void post(final OnCompleteListener<T> listener) {
        StandIn.post(() -> listener.onComplete(this));
    }
}
