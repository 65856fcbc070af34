// Stand-in for Firebase's DatabaseError: the in-memory FirebaseDatabase refuses no read, so none is made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        // Firebase's toException gives a DatabaseException, not a plain RuntimeException.
        return new RuntimeException(message);
    }
}
