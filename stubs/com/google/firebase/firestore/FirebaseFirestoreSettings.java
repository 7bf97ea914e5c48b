/*
 * Stand-in for Cloud Firestore's settings (firebase-firestore is not served). The folder that the
 * stand-in reads has nothing to tune, so the settings hold nothing.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    public static class Builder {
        /**
         * The flag is dropped here, whereas the real builder keeps it.
         */
        public Builder setTimestampsInSnapshotsEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
