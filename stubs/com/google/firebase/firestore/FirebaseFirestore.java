/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served to this build): a small working
 * replacement that reads documents from a folder on this machine. The folder is the system
 * property lexi.firebase.dir (default stubs/data); document D of collection C is the JSON object
 * in C/D.json there. Only the members that the app calls are here.
 */
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** A folder has nothing to tune, so the settings are accepted as they are. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File(System.getProperty("lexi.firebase.dir", "stubs/data"), collectionPath));
    }
}
