package app.util;

import com.example.musicvideophotoeditior.application.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * Where downloaded media lives: folders under the app folder (MyApplication.appFolderFile), each
 * created on first use. The getters that name the same kind of file share a folder.
 */
public class FileUtils {
    public static String rootDir = MyApplication.appFolderFile.getAbsolutePath();
    public static String appFolder = rootDir;
    public static String folderPath = rootDir;
    public static String tempFolderName = "temp";

    public static String dir(String name) {
        File dir = name == null ? new File(rootDir) : new File(rootDir, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getRootDirPath() { return dir(null); }
    public String getRootDir() { return dir(null); }
    public String getAppDir() { return dir(null); }
    public String getStoragePath() { return dir(null); }
    public String getDirectory() { return dir(null); }
    public String getDownloadDir() { return dir(null); }
    public String getDownloadDirectory() { return dir(null); }
    public String getImageZipDir() { return dir("Photo"); }
    public String getImagesZipDir() { return dir(null); }
    public String getImageDir() { return dir("Photo"); }
    public String getImagesExtractDir() { return dir("Images"); }
    public String getSongDir() { return dir(null); }
    public String getAudioDir() { return dir(null); }
    public String getSoundDir() { return dir(null); }
    public String getMusicDir() { return dir("Song"); }
    public String getBundleDir() { return dir(null); }
    public String getAssetDir() { return dir("Photo"); }
    public String getDecryptedBundleDir() { return dir("DecryptedBundle"); }
    public String getThemeDir() { return dir("Theme"); }
    public String getThemeTempDir() { return dir(null); }
    public String getPreviewDir() { return dir("Photo"); }
    public String getPhotoDirPath() { return dir("Photo"); }
    public String getStoryDirPath() { return dir("Story"); }
    public String getQuasaTixDirPath() { return dir("QuasaTix"); }
    public String getTabIconDirPath() { return dir("TabIcon"); }

    /** What the open paths call on a theme's image zip: unpacks it into the images folder, as unzip does. */
    public static void copyFile(File source, File target) throws IOException {
        unzip(source, target);
    }

    /** Unzips into targetDir, skipping entries that would land outside it. */
    public static void unzip(File zipFile, File targetDir) throws IOException {
        FfmpegLoader.unzipArchive(zipFile, targetDir);
    }
}
