/*
 * Stand-in for a Firebase Storage reference (firebase-storage is not served): a path in the
 * storage folder.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    /**
     * Copies the stored file into destination off the main thread. A name that is not stored
     * fails the task and leaves destination as it was.
     */
    public FileDownloadTask getFile(final File destination) {
        final FileDownloadTask task = new FileDownloadTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!file.isFile()) {
                    // A missing object fails with FileNotFoundException, whereas real Firebase
                    // Storage fails with a StorageException for an object that is not found.
                    task.source.setException(new FileNotFoundException("Object does not exist at location: " + file.getName()));
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(destination)) {
                    Files.copy(file.toPath(), out);
                } catch (IOException e) {
                    task.source.setException(e);
                    return;
                }
                task.source.setResult(new FileDownloadTask.TaskSnapshot());
            }
        }).start();
        return task;
    }
}
