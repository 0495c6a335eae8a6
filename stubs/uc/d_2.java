// Stand-in for Firebase Realtime Database's DatabaseReference under its minified name (b(child) = child,
// e(value) = setValue); the same store as database.RemoteReference.
package uc;

import com.google.android.gms.tasks.Task;

import database.RemoteReference;

public class d_2 extends RemoteReference {

    public d_2(String path) {
        super(path);
    }

    public d_2 b(String child) {
        return new d_2(child(child).path);
    }

    public Task<Void> e(Object value) {
        return setValue(value);
    }
}
