package util;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.util.Collections;

/**
 * Deletes a MediaStore item. From API 30 the system asks the user first (createDeleteRequest) and
 * the launcher gets its answer; on API 29 an item the app may not delete asks through its
 * RecoverableSecurityException; below that it is deleted at once.
 */
public class MediaDeleteHelper {
    static final MediaDeleteHelper instance = new MediaDeleteHelper();
    Activity activity;

    public static MediaDeleteHelper getInstance() {
        return instance;
    }

    public MediaDeleteHelper with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void delete(ActivityResultLauncher<IntentSenderRequest> launcher, Uri uri) {
        if (Build.VERSION.SDK_INT >= 30) {
            launcher.launch(new IntentSenderRequest.Builder(MediaStore.createDeleteRequest(activity.getContentResolver(), Collections.singletonList(uri))).build());
            return;
        }
        try {
            activity.getContentResolver().delete(uri, null, null);
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT < 29 || !(e instanceof RecoverableSecurityException)) throw e;
            launcher.launch(new IntentSenderRequest.Builder(((RecoverableSecurityException) e).getUserAction().getActionIntent()).build());
        }
    }
}
