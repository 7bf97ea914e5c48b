/*
 * Reads a list of topic names from one Firestore document and downloads an image and a JSON file
 * for each topic from Firebase Storage into the app's files directory. fetchData() reads the
 * document and calls downloadFile() twice per topic. Each download's completion decrements the
 * shared ongoingFetch counter, and finishedFetching() passes the topic names to mCallback once
 * that counter is zero. mCallback must be set before fetchData() runs.
 */
package com.telletia.lexi.firebase;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.telletia.lexi.GlobalApplication;

import java.io.File;
import java.util.ArrayList;

public class FirebaseHelper {
    static String TAG = "Firebase";

    public interface FirebaseListener {
        void onFetchCompleted(String[] topics);
    }

    public FirebaseListener mCallback;

    /**
     * The fixed Firestore document topics/topic, whose "scripts" field lists the topic names.
     */
    private DocumentReference docRef;
    private StorageReference storageRef;
    private ArrayList<FileDownloadTask> tasks = new ArrayList<>();
    /**
     * The number of downloads started but not yet succeeded, failed or cancelled; reaching zero
     * signals that a fetch round is done.
     */
    private int ongoingFetch = 0;
    private ArrayList<String> topics;

    public FirebaseHelper() {
        this.storageRef = FirebaseStorage.getInstance().getReference();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // Firestore settings have to be applied before the instance is used for any read, so this
        // runs in the constructor, ahead of fetchData().
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setTimestampsInSnapshotsEnabled(true)
                .build();
        firestore.setFirestoreSettings(settings);
        this.docRef = firestore.collection("topics").document("topic");

    }

    /**
     * Downloads the file with the filename, unless cache is true and the file exists
     *
     * @param fileString filename with extension
     * @param cache      determines wether to cache
     */
    public void downloadFile(String fileString, boolean cache) {
        StorageReference fileRef = storageRef.child(fileString);
        File localFile = new File(GlobalApplication.getAppContext().getFilesDir(), fileString);
        // if we should cache, and file exists return.
        if (cache && localFile.exists()) {
            return;
        }

        // The count goes up before the task starts, and each of the three outcome listeners takes
        // it down once, so it returns to zero when every started download has ended.
        ongoingFetch ++;
        FileDownloadTask task = fileRef.getFile(localFile);
        task.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                ongoingFetch--;
                finishedFetching();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                ongoingFetch--;
                finishedFetching();
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                ongoingFetch--;
                finishedFetching();
            }
        });
        tasks.add(task);
    }


    private void finishedFetching() {
        // This runs after each download ends and once after all downloads are queued; only a call
        // that sees zero reports, passing the topic names as a fresh array.
        if (ongoingFetch == 0) {
            String[] topicArray = new String[topics.size()];
            mCallback.onFetchCompleted(topics.toArray(topicArray));
        }

    }

    /**
     * Fetch all data from Firebase
     *
     * @param cache will only fetch if the file is not present if true.
     */
    public void fetchData(final boolean cache) {
        final OnSuccessListener<DocumentSnapshot> successListener = new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                topics = (ArrayList<String>) documentSnapshot.get("scripts");
                // This listener runs on the main thread, as do the download listeners, so no
                // download can finish and decrement the counter until this loop has queued every
                // file; the count cannot reach zero early.
                for (String topic : topics) {
                    downloadFile(topic + ".jpg",cache);
                    downloadFile(topic + ".json",cache);
                }
                // This call covers the case where the cache check skipped every file and no
                // download listener will run. Example: two topics with all four files cached give
                // zero downloads, so this call reports at once.
                finishedFetching();
            }
        };
        docRef.get()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }
}
