// Stand-in for Play services' Tasks: makes already completed tasks.
package com.google.android.gms.tasks;

public class Tasks {

    /** forException(Exception) */
    public static <T> Task<T> b(Exception exception) {
        Task<T> task = new Task<>();
        task.setException(exception);
        return task;
    }

    /** forResult(T) */
    public static <T> Task<T> c(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }
}
