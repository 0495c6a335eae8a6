// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the tree RemoteDatabase keeps in a
// local JSON file.
package database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RemoteReference {
    public final String path;

    public RemoteReference(String path) {
        this.path = path;
    }

    public RemoteReference child(String child) {
        return new RemoteReference(path + "/" + child);
    }

    public Task<Void> setValue(Object value) {
        try {
            RemoteDatabase.write(path, value);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
