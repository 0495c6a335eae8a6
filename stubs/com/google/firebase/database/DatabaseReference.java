// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference: a path in the tree
// FirebaseDatabase keeps in a local JSON file.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {
    public final String path;
    private static long lastKey;

    public DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(path + "/" + child);
    }

    /** A child under a new key, unique and later in order than any key pushed before. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            lastKey = Math.max(lastKey + 1, System.currentTimeMillis() * 1000);
            return child("-" + Long.toString(lastKey, 36));
        }
    }

    public Task<Void> setValue(Object value) {
        try {
            FirebaseDatabase.write(path, value);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
