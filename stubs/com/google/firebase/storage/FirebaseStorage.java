/*
 * Stand-in for Firebase Storage (firebase-storage is not served to this build): a small working
 * replacement that serves the files of a folder on this machine. The folder is storage/ inside
 * the system property lexi.firebase.dir (default stubs/data). Only the members that the app calls
 * are here.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The root of the bucket; the folder is read when a reference is made. */
    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("lexi.firebase.dir", "stubs/data"), "storage"));
    }
}
