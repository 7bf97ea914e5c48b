/*
 * Stand-in for a Cloud Firestore document snapshot (firebase-firestore is not served). JSON
 * arrays come back as ArrayList, as Firestore's arrays do.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public Object get(String field) {
        return data.get(field);
    }
}
