/*
 * Stand-in for Firebase Storage's download task (firebase-storage is not served): a Task of the
 * real play-services-tasks, whose listeners run on the main thread and can be chained.
 */
package com.google.firebase.storage;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {

    /** What a finished download reports; the app reads nothing of it. */
    public static class TaskSnapshot {
    }

    /**
     * Package-private so StorageReference can complete it. The real download task also reports
     * progress and can be paused, resumed and cancelled, none of which exists here.
     */
    final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();

    private Task<TaskSnapshot> task() {
        return source.getTask();
    }

    @Override
    public boolean isComplete() {
        return task().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task().isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task().getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(@NonNull Class<X> exceptionType) throws X {
        return task().getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task().getException();
    }

    @NonNull
    @Override
    public FileDownloadTask addOnSuccessListener(@NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        task().addOnSuccessListener(listener);
        return this;
    }

    @NonNull
    @Override
    public FileDownloadTask addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        task().addOnSuccessListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public FileDownloadTask addOnSuccessListener(@NonNull Activity activity, @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        task().addOnSuccessListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public FileDownloadTask addOnFailureListener(@NonNull OnFailureListener listener) {
        task().addOnFailureListener(listener);
        return this;
    }

    @NonNull
    @Override
    public FileDownloadTask addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        task().addOnFailureListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public FileDownloadTask addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener listener) {
        task().addOnFailureListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public FileDownloadTask addOnCanceledListener(@NonNull OnCanceledListener listener) {
        task().addOnCanceledListener(listener);
        return this;
    }
}
