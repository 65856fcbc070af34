// Stand-in for Firebase Authentication, a sign-in service: it signs in one anonymous user with a
// random uid, held in this process, and tells the AuthStateListeners.
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser user;
    private final List<AuthStateListener> listeners = new ArrayList<>();

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Signs in a new anonymous user, or the same one again while one is signed in. */
    public Task<AuthResult> signInAnonymously() {
        // The returned task is already complete, and the listeners have run on the caller's thread
        // before it returns. Firebase signs in over the network and completes the task later.
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        }
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    /** Like Firebase, calls the new listener once at once with the current state. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }
}
