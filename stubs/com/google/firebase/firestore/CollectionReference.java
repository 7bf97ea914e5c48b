/*
 * Stand-in for a Cloud Firestore collection (firebase-firestore is not served): a folder.
 */
package com.google.firebase.firestore;

import java.io.File;

public class CollectionReference {
    private final File folder;

    CollectionReference(File folder) {
        this.folder = folder;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(new File(folder, documentPath + ".json"));
    }
}
