/*
 * Stand-in for Cloud Firestore's settings (firebase-firestore is not served).
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    private final boolean timestampsInSnapshotsEnabled;

    private FirebaseFirestoreSettings(Builder builder) {
        timestampsInSnapshotsEnabled = builder.timestampsInSnapshotsEnabled;
    }

    public static class Builder {
        private boolean timestampsInSnapshotsEnabled;

        public Builder setTimestampsInSnapshotsEnabled(boolean enabled) {
            timestampsInSnapshotsEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
