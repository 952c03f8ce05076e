// Stand-in for Play services' Task: a result or an exception that arrives once. Listeners hear of
// the completion on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity argument is ignored here, so the listener is not removed when the activity stops,
 * unlike Play services.
 */
public class Task<TResult> {

    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** getResult(Class): the result, or the failure when it is of the given type. */
    public synchronized <X extends Throwable> TResult e(Class<X> type) throws X {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            if (type.isInstance(exception)) {
                throw type.cast(exception);
            }
            // Play services wraps such a failure in RuntimeExecutionException, while this stub
            // throws a plain RuntimeException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** isSuccessful() */
    public synchronized boolean f() {
        return complete && exception == null;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        deliver(listener);
        return this;
    }

    public void setResult(TResult value) {
        complete(value, null);
    }

    public void setException(Exception failure) {
        complete(null, failure);
    }

    private void complete(TResult value, Exception failure) {
        List<OnCompleteListener<TResult>> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : waiting) {
            deliver(listener);
        }
    }

    private void deliver(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.b(this));
    }
}
