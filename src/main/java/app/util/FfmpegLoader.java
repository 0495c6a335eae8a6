/*
 * Brings a native ffmpeg executable into the app's files directory and hands it to the installer.
 * initialize stores the context, prefs and ABI, then checkStoredSize passes a stored number to
 * ensureInstalled. ensureInstalled goes straight to setUp if files/ffmpeg exists, and otherwise to
 * extractArchive. extractArchive decrypts the bundled asset into <abi>.zip when that zip is
 * missing, then starts ExtractTask, which unzips it in the background and calls setUp on the main
 * thread. The static appContext, prefs and abi fields must be set by initialize before any other
 * method here runs.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import i7.CpuArch;
import i7.InstallListener;
import j7.InstallException;

public class FfmpegLoader {
    /**
     * Set by initialize and read by checkStoredSize; null before initialize.
     */
    public static PrefsManager prefs;
    /**
     * Either "armeabi-v7a", "x86" or null, as resolved by resolveAbi; it forms the zip file name
     * "<abi>.zip".
     */
    public static String abi;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Shared by every static method and by ExtractTask; null until initialize assigns it.
     */
    public static Context appContext;


    public static void start(Context context) {
        initialize(context);
    }

    /**
     * appContext must be assigned before resolveAbi, whose unsupported-device toast uses it, and
     * prefs before checkStoredSize reads it.
     */
    public static void initialize(Context context) {

        appContext = context;
        prefs = PrefsManager.getInstance(context);
        abi = resolveAbi();
        checkStoredSize(appContext);

    }

    public static void checkStoredSize(Context context) {
        // The value is stored as a string, and the default "-1" marks a first run; a non-numeric
        // stored value would throw NumberFormatException here.
        long storedSize = Long.parseLong(prefs.getString("pref_key_file_size", "-1"));
        if (storedSize == -1) {
            // Writing the default on the first run sends later runs through the else branch with
            // the same number.
            prefs.putString("pref_key_file_size", "6637486" + "");
            long storedHash = 6637486;
            // The number travels through ensureInstalled into extractArchive but does not decide
            // either branch.
            ensureInstalled(appContext, storedHash);
        } else {
            long storedHash = storedSize;
            ensureInstalled(context, storedHash);
        }
    }

    public static void ensureInstalled(Context context, long storedHash) {
        // Only the existence of files/ffmpeg is checked, not its contents.
        if (new File(appContext.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg").exists()) {
            setUp(appContext);
        } else {
            extractArchive(storedHash);
        }
    }

    public static void extractArchive(long storedHash) {
        File f = new File(appContext.getFilesDir().getAbsolutePath() +File.separator + abi+".zip");
        // An existing zip is reused, so decryption is skipped.
        if (f.exists()) {
            new ExtractTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        } else {
            // Decryption runs synchronously on the caller's thread, so the zip is written, or has
            // failed, before the task starts; failures are only printed, and the task then finds
            // no zip to open.
            copyArchiveAsset(appContext);

            new ExtractTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

    }

    // Decrypts the bundled asset into <abi>.zip in the files directory.
    public static void copyArchiveAsset(Context context) {
        InputStream inFile;

        try {

            // The asset name is fixed; only the output file name depends on abi.
            inFile = context.getAssets().open("armeabi-v7a.mbit");
            File file = new File(context.getFilesDir(), abi + ".zip");
            try (FileOutputStream outFile = new FileOutputStream(file)) {
                // The whole decrypted asset is held in memory and written in one call.
                outFile.write(cipher(Cipher.DECRYPT_MODE, context, inFile));
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Blowfish with the signing certificate hash as key.
    public static byte[] cipher(int cipherMode, Context context, InputStream inputStream) throws Exception {
        // The key is the Base64 text of the signing certificate's SHA digest, so the asset
        // decrypts correctly only when the app carries the matching signature.
        SecretKeySpec secretKeySpec = new SecretKeySpec(getSignatureHash(context).getBytes(), "Blowfish");

        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, secretKeySpec);
        // The buffer is sized by available() and filled by a single read; doFinal then runs the
        // cipher's default mode and padding over it.
        byte[] input = new byte[inputStream.available()];
        inputStream.read(input);
        byte[] result = cipher.doFinal(input);
        inputStream.close();
        return result;

    }

    /**
     * An InstallException is printed and swallowed, so callers get no sign of failure.
     */
    public static void setUp(Context context) {


        try {
            installFfmpeg(context);
        } catch (InstallException e) {
            e.printStackTrace();
        }

    }

    /**
     * Standard output is read line by line until end of stream, so the child cannot block on a
     * full pipe before waitFor; the lines are read and dropped, and nothing is returned.
     */
    public static void runCommand(String[] command) throws IOException, InterruptedException {
        String str = "";
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                break;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(readLine);
                sb.append("\n");
                sb.toString();
            }
        }
        bufferedReader.close();
        process.waitFor();
    }

    public static void installFfmpeg(Context context) throws InstallException {
        // mkdir creates only the last path level.
        File file = new File(FileUtils.folderPath);
        if (!file.exists()) {
            file.mkdir();
        }
        (MyApplication.ffmpegInstaller = i7.FfmpegInstaller.getInstance(context)).load(new InstallListener() {
            @Override
            public void onSuccess() {
                Logger2.error("FFF", "onSuccess :   ");
                try {
                    // ls -l runs before and after chmod 744, which gives the owner read, write and
                    // execute and everyone else read; their output is not kept.
                    String[] chmod = {"/system/bin/ls", "-l", getAppContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg"};
                    String[] cmd = {"/system/bin/chmod", "744", getAppContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg"};
                    runCommand(chmod);
                    runCommand(cmd);
                    runCommand(chmod);
                    Logger2.debug("FFF", "FFMPEG Load onSuccess() called");


                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String s) {
                Logger2.error("FFF", "onFailure :   " + s);
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Each signature is hashed with SHA and Base64-encoded with flags 0, which adds a trailing
     * newline; the loop overwrites sign, so the last signature wins. Any exception yields "".
     */
    public static String getSignatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            String sign = "";
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                sign = new String(Base64.encode(md.digest(), 0));
            }
            return sign;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * targetLocation is the zip that is read, and archive is the directory it is extracted into.
     */
    public static void unzipArchive(File targetLocation, File archive) throws IOException {

        try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(targetLocation)))) {
            Logger2.error("unzipBundle", targetLocation.getAbsolutePath() + "" + " ::: " + archive.getAbsolutePath() + "");
            byte[] buffer = new byte[8192];

            ZipEntry ze;
            while ((ze = zipInputStream.getNextEntry()) != null) {

                Logger2.debug("Tag", "Folder Name=>" + ze.getName());
                File file = new File(archive, ze.getName());
                try {
                    // Skip entries that would land outside the target directory.
                    if (!file.getCanonicalPath().startsWith(archive.getCanonicalPath() + File.separator)) {
                        Logger2.warn("P2V", "Canonical Path exception 2");
                        continue;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Directory entries create themselves; file entries ensure their parent exists. A
                // failed mkdirs throws and ends the whole extraction.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (dir.isDirectory() || dir.mkdirs()) {
                    if (ze.isDirectory()) {
                        continue;
                    }
                } else {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }

                // A failed entry write is logged and its partial file removed, and the loop
                // continues with the next entry.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    int len;
                    // Each entry is copied in chunks of up to 8192 bytes.
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    file.delete();
                    Logger2.debug("Tag", e.getMessage());
                }
            }
        }


    }

    /**
     * onPreExecute sends a "DownloadCompleted" message to the "LoadLib" object on the main thread
     * before unzipping begins; doInBackground unzips the archive off the main thread;
     * onPostExecute then calls setUp.
     */
    public static class ExtractTask extends AsyncTask<Void, Void, Void> {
        public String abi;
        public File ffmpegFile;

        @Override
        public Void doInBackground(Void... unused) {
            abi = resolveAbi();
            ffmpegFile = new File(getAppContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg");
            // The archive name uses the static FfmpegLoader.abi, not this task's own abi field.
            File archive = new File(getAppContext().getFilesDir().getAbsolutePath() + File.separator + FfmpegLoader.abi + ".zip");
            File dir = new File(getAppContext().getFilesDir().getAbsolutePath());

            try {
                // An IOException is printed, and onPostExecute still calls setUp.
                unzipArchive(archive, dir);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            setUp(getAppContext());
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            UnityPlayer.UnitySendMessage("LoadLib", "DownloadCompleted", "1");

        }
    }

    /**
     * Only ARMv7 and x86 map to a name; any other architecture leaves null and shows a toast
     * through appContext.
     */
    public static String resolveAbi() {
        String abi = null;
        switch (CpuArch.getCpuArch()) {

            case ARMv7:
                abi = "armeabi-v7a";
                break;
            case x86:
                abi = "x86";
                break;
        }

        if (TextUtils.isEmpty(abi)) {
            Toast.makeText(appContext, appContext.getString(R.string.device_not_support), Toast.LENGTH_LONG).show();
        }
        return abi;
    }
}
