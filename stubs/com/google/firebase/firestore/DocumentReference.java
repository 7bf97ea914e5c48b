/*
 * Stand-in for a Cloud Firestore document (firebase-firestore is not served): a JSON file.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    /**
     * Reads the document off the main thread. A document that is not stored gives a snapshot
     * without fields, as the real one does; a file that cannot be read fails the task.
     */
    public Task<DocumentSnapshot> get() {
        final TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = new HashMap<>();
                if (file.exists()) {
                    try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                        // Gson makes every JSON number a Double, whereas Firestore gives whole
                        // numbers as Long.
                        data = new Gson().fromJson(reader, HashMap.class);
                    } catch (Exception e) {
                        source.setException(e);
                        return;
                    }
                }
                source.setResult(new DocumentSnapshot(data));
            }
        }).start();
        return source.getTask();
    }
}
