// Stand-in for Firebase's FirebaseUser: the anonymous user that the FirebaseAuth stand-in signs in.
package com.google.firebase.auth;

/**
 * Holds only the uid; Firebase's user also has profile and token methods.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
