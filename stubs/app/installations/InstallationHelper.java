// Stand-in for Firebase Installations (com.google.firebase.installations.FirebaseInstallations, as the
// app names it): getId() gives this install's id, made once per process.
package app.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class InstallationHelper {
    private static final InstallationHelper INSTANCE = new InstallationHelper();
    private final String id = UUID.randomUUID().toString();

    public static InstallationHelper getInstance() {
        return INSTANCE;
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }
}
