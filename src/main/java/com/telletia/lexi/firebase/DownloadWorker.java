/*
 * Runs as a WorkManager job that downloads one Firebase Storage object, named by the "filename"
 * input, into the app's files directory under the same relative name. doWork() starts the download
 * through fetchFile(), whose success and failure listeners report back through a small private
 * callback interface. doWork() blocks on a latch until one of those listeners fires, then returns
 * SUCCESS or FAILURE, or RETRY if the wait is interrupted.
 */
package com.telletia.lexi.firebase;

import android.support.annotation.NonNull;

import androidx.work.Worker;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.telletia.lexi.GlobalApplication;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class DownloadWorker extends Worker {
    @NonNull
    @Override
    public WorkerResult doWork() {
        // A missing "filename" input falls back to the empty string rather than null.
        String filename = getInputData().getString("filename","");
        // The download reports on the main thread, so this worker thread waits for it and returns
        // its outcome: WorkManager cannot finish a run whose result is null.
        final WorkerResult[] result = {WorkerResult.FAILURE};
        final CountDownLatch finished = new CountDownLatch(1);
        fetchFile(filename, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted() {
                result[0] = WorkerResult.SUCCESS;
                finished.countDown();
            }

            @Override
            public void onTaskFailed() {
                finished.countDown();
            }
        });
        try {
            finished.await();
        } catch (InterruptedException e) {
            return WorkerResult.RETRY;
        }
        return result[0];
    }

    private void fetchFile(String fileString, final OnTaskCompleted mCallback) {
        // The storage path and the local file use the same string, so a name like "cat.json" is
        // read from the storage root and written as cat.json in the app's files directory.
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();
        StorageReference fileRef = storageRef.child(fileString);
        File localFile = new File(GlobalApplication.getAppContext().getFilesDir(), fileString);

        Task<FileDownloadTask.TaskSnapshot> task = fileRef.getFile(localFile);

        task.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                mCallback.onTaskCompleted();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                mCallback.onTaskFailed();
            }
        });
    }

    private interface OnTaskCompleted {
        void onTaskCompleted();

        void onTaskFailed();
    }
}
