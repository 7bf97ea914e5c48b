/*
 * Stand-in for Firebase Authentication (firebase-auth is not served to this build). A plain
 * sign-in stand-in: anonymous sign-in always succeeds with a new local user; nothing is sent
 * anywhere. Only the members that the app calls are here.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Null until a sign-in has completed. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The listeners of the returned task run on the main thread, as the real ones do. */
    public Task<AuthResult> signInAnonymously() {
        // Each call makes a fresh id, whereas real Firebase returns an anonymous user who is
        // already signed in.
        currentUser = new FirebaseUser(UUID.randomUUID().toString());
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }
}
