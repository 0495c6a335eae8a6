/*
 * Holds static storage paths, the external storage root and the app folder beneath it, both built
 * at class load, plus a shared lastTime starting at 0.
 */
package app.util;

import android.os.Environment;

import com.example.musicvideophotoeditior.application.MyApplication;

import java.io.File;

public class StoragePaths {
    public static File externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    /**
     * MyApplication.appFolderName is read once, when this class loads.
     */
    public static File appDir = new File(externalDir, MyApplication.appFolderName);
    public static long lastTime = 0;

}
