// Stand-in for Firebase Realtime Database (no registry serves it): a path in FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {

    private static long lastPushId;
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /** A new child whose key is unique and sorts after every key pushed before it. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
            return child(String.format("%016x", lastPushId));
        }
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        database.set(path, value);
    }
}
