// Stand-in for Firebase Realtime Database's FirebaseDatabase under its minified name (b() = getInstance(),
// e() = getReference()); the same store as database.RemoteDatabase.
package uc;

import database.RemoteDatabase;

public class g_2 extends RemoteDatabase {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 b() {
        return INSTANCE;
    }

    public d_2 e() {
        return new d_2(getReference().path);
    }
}
