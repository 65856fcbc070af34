// Stand-in for Firebase's DatabaseReference: the address of one node of the in-memory FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    final String[] path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path.split("/");
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, String.join("/", path) + "/" + name);
    }

    /** Stores value here in place of what was there: an object as its public fields, null as nothing. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    /** Calls listener at once with what is stored here, then after each write that changes it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // The first call comes before this returns, on the caller's thread. Firebase delivers even
        // the first value later, on the main thread.
        database.listen(this, listener);
        return listener;
    }

    /** Stops calling listener, even for writes made before. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
