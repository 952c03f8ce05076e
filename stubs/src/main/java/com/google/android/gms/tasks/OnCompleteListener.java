// Stand-in for Play services' OnCompleteListener: told on the main looper when a Task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    /** onComplete(Task) */
    void b(Task<TResult> task);
}
