/*
 * Saves JSON text as .json files in per-kind folders under /data/data/<package>, reads it back as
 * strings, and parses JSON arrays into Category, BundleInfo, MusicItem and PhotoStoryItem lists. A
 * save method and its reader build the same path from the folder-name fields plus the given file
 * name, so a name written by one is found by the other; most readers that take a name also turn
 * "What's New" into "WhatsNew", which no writer does. Directory getters create their folder with
 * one mkdir on first use, while most readers just try to open the file. Parsers fill each item
 * with local file paths derived from those getters and from the last segment of a URL or a prefab
 * name. Most I/O and JSON failures are caught and printed, so callers get null, an empty or
 * partial list, or a write that silently did nothing.
 */
package app.util;

import android.content.Context;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.BundleInfo;
import model.Category;
import app.model.MusicItem;
import app.model.PhotoStoryItem;

/**
 * Holds no instance state: every member is static, and the folder and file name fields below are
 * the only shared state, read by writers and readers on each call.
 */
public class AssetFileStore {

    /**
     * Not final, so reassigning any of these fields moves where later reads and writes go; this
     * one is created by getThemeDir and read by readLanguageJson.
     */
    public static String themeFolder = "asset_theam";
    /**
     * Shared by readThemeMbitJson, readTabOfflineJson, saveQuasaTixModel, saveQuasaTixTabJson and
     * clearMbitFiles, so clearing the folder also removes the tab list file.
     */
    public static String themeMbitFolder = "asset_theam_mbit";
    /**
     * The same file name is used in the theme mbit, asset_particle and story folders; only the
     * folder tells those three tab lists apart.
     */
    public static String tabOfflineJsonFile = "all_tab_offline_json.json";
    public static String slideshowFolder = "asset_slideshow";
    public static String storyFolder = "asset_story";
    /**
     * Stored in themeFolder, not in a folder of its own.
     */
    public static String languageJsonFile = "all_language_json.json";
    /**
     * Holds both the single quasaTixJsonFile and the per-name files written by saveCategoryJson.
     */
    public static String quasaTixModelFolder = "asset_photo_story_model";
    public static String quasaTixJsonFile = "all_tab_json_new_photo_story.json";
    /**
     * Used by getTransactionModelDir and readTransactionModelJson; separate from the
     * transecationDir and transecation_data folders that the transition parsers put file paths in.
     */
    public static String transactionModelDir = "asset_transecation_model_dir";

    /**
     * Writes jsonText to home_api/<fileName>.json under the app data directory, replacing earlier
     * content; readHomeApiJson builds the same path. Failures are printed and not reported to the
     * caller.
     */
    public static void saveHomeApiJson(String jsonText, String fileName) {
        try {
            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/home_api";
            File dir = new File(rootpath);
            // mkdir makes only the last folder level; if it fails, the FileWriter below throws and
            // the catch swallows it.
            if (!dir.exists()) {
                dir.mkdir();
            }
            // FileWriter without append truncates, so for fileName "Home" the file
            // home_api/Home.json always holds just the latest text.
            FileWriter fileWriter = new FileWriter(rootpath + "/" + fileName + ".json");
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text saved by saveHomeApiJson for the same fileName, or null when the file does
     * not exist or reading fails.
     */
    public static String readHomeApiJson(String fileName) {
        try {

            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + "home_api";
            File file = new File(rootpath + "/" + fileName + ".json");
            // Checks existence first, so an absent file gives null without a printed stack trace.
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[fileInputStream.available()];
                fileInputStream.read(buffer);
                fileInputStream.close();
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String jsonData = new String(buffer);

                return jsonData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one Category per array element with name, id, image and total count. A null string
     * gives an empty list, and an element that lacks a required key stops the loop, so the list
     * holds only the categories parsed before it.
     */
    public static ArrayList<Category> parseCategories(String jsonString) {
        ArrayList<Category> categoryArrayList = new ArrayList<>();
        if (jsonString != null) {
            // to get list of category list
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Category category = new Category();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    category.setName(obj.getString("Cat_Name"));
                    // Id is read as an int and stored as its decimal string, e.g. 7 becomes "7".
                    category.setId(String.valueOf(obj.getInt("Id")));

                    try {
                        // set category image path
                        boolean isNull = obj.isNull("Category_image");
                        if (!isNull) {
                            category.setImage(obj.getString("Category_image"));
                        } else {
                            category.setImage("");
                        }
                    } catch (JSONException e) {
                        category.setImage("");
                        e.printStackTrace();
                    }
                    // themes_total_count is required; a JSONException here jumps to the outer
                    // catch after the category's other fields are set but before it is added.
                    category.setTotalCount(String.valueOf(obj.getInt("themes_total_count")));
                    categoryArrayList.add(category);
                }
            } catch (JSONException e) {
                // Keeps what was parsed so far; unlike parseCategoryNames, this method never
                // returns null.
                e.printStackTrace();
            }
        }
        return categoryArrayList;
    }

    /**
     * Turns a theme array into BundleInfo entries marked as themes and not yet downloaded, each
     * with local paths derived from its GameobjectName. A failing element ends parsing, and the
     * entries before it are still returned.
     */
    public static ArrayList<BundleInfo> parseThemes(String jsonString, Context context) {
        ArrayList<BundleInfo> arrayList = new ArrayList<>();
        try {
            // Called once before parsing, so the particles folder is created even when the JSON
            // turns out to be invalid.
            String themeMbitDirPath = getParticlesDir();

            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                BundleInfo bundleInfo = new BundleInfo();
                String gameObjectName = obj.getString("GameobjectName");

                bundleInfo.setGameObjectName(gameObjectName);
                bundleInfo.setTheme(true);
                // For GameobjectName "intro" this is <part_data folder>/intro.unity3d; the Context
                // is used only for this folder.
                bundleInfo.setBundleDataPath(getPartDataDir(context) + File.separator + gameObjectName + ".unity3d");
                bundleInfo.setDownloaded(false);
                // The mbit file sits in the particles folder under the app folder, e.g. <app
                // folder>/particlesDir/intro.mbit.
                bundleInfo.setMbitPath(themeMbitDirPath + File.separator + gameObjectName + ".mbit");
                bundleInfo.setBundleUrl(obj.getString("Theme_Bundle"));
                bundleInfo.setThemeName(obj.getString("Theme_Name"));
                bundleInfo.setThumbnailUrl(obj.getString("Thumnail_Small"));
                bundleInfo.setThumbnailBig(obj.getString("Thumnail_Big"));
                bundleInfo.setPremium(obj.getString("Is_Preimum"));
                bundleInfo.setThemeInfo(obj.getString("Theme_Info"));
                // Only the file name that getFileNameFromPath takes from Theme_Info is kept,
                // joined to the FileUtils root folder.
                bundleInfo.setThemeInfoPath(new FileUtils().getRootDirPath() + File.separator + MyApplication.getFileNameFromPath(obj.getString("Theme_Info")));
                arrayList.add(bundleInfo);

            }


        } catch (JSONException e) {
            // Entries added before the bad element stay in the returned list.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Parses an object whose ParticalDetails array holds categories, each with a ParticalInfo
     * array, into a map from category name to its bundles. The LinkedHashMap keeps the categories
     * in JSON order.
     */
    public static LinkedHashMap<String, ArrayList<BundleInfo>> parseParticleGroups(String jsonString, Context context) {
        LinkedHashMap<String, ArrayList<BundleInfo>> bundleGroups = new LinkedHashMap<>();
        if (jsonString == null) {
            // A null string returns an empty map without touching the file system.
            return bundleGroups;
        }

        try {
            JSONObject rootObj = new JSONObject(jsonString);
            // Without ParticalDetails the catch leaves the map empty.
            JSONArray particleDetails = rootObj.getJSONArray("ParticalDetails");
            for (int i = 0; i < particleDetails.length(); i++) {
                JSONObject detailObj = particleDetails.getJSONObject(i);
                String particleCatName = detailObj.getString("ParticleCatName");

                Category category = new Category();
                category.setName(particleCatName);
                category.setIconResId(getCategoryIcon(particleCatName));

                JSONArray partcleInfo = detailObj.getJSONArray("ParticalInfo");
                ArrayList<BundleInfo> bundleInfoList = new ArrayList<>();
                for (int j = 0; j < partcleInfo.length(); j++) {
                    JSONObject b = partcleInfo.getJSONObject(j);
                    BundleInfo bundleInfo = new BundleInfo();
                    bundleInfo.setGameObjectName(b.getString("prefbName"));
                    // Unlike parseThemes this joins with a literal "/", which is the same as
                    // File.separator on Android.
                    bundleInfo.setBundleDataPath(getPartDataDir(context) + "/" + bundleInfo.getGameObjectName() + ".unity3d");
                    bundleInfo.setBundleUrl(b.getString("BundlePath"));

                    String imgPath = b.getString("ImgPath");
                    bundleInfo.setThumbnailUrl(imgPath);

                    bundleInfo.setThemeName(b.getString("ThemeName"));
                    bundleInfo.setUniqueId(b.getString("UniqueIDNo"));
                    bundleInfo.setDownloadAt(b.getString("downloadAt"));
                    bundleInfo.setNewFlag(b.getString("NewFlag"));
                    // Every particle bundle is marked free and given no mbit path, whatever the
                    // JSON says.
                    bundleInfo.setPremium("0");
                    bundleInfo.setMbitPath("");

                    bundleInfoList.add(bundleInfo);
                }
                // A repeated category name replaces the earlier list but keeps the key's first
                // position in the map. If a later category fails to parse, groups already put stay
                // in the map.
                bundleGroups.put(particleCatName, bundleInfoList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundleGroups;
    }

    /**
     * Returns the Cat_Name of each element in order, or null when the string is null or any
     * element fails, so callers must check for null rather than for an empty list.
     */
    public static ArrayList<String> parseCategoryNames(String jsonString) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (jsonString != null) {
            // to get list of category list
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Category category = new Category();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    category.setId(obj.getString("Id"));
                    category.setName(obj.getString("Cat_Name"));
                    category.setTotalCount(obj.getString("themes_total_count"));
                    arrayList.add(obj.getString("Cat_Name"));
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Like parseCategories but reads Id and the count as strings, and returns null, not a partial
     * list, when any required key is missing.
     */
    public static ArrayList<Category> parseCategoriesWithImage(String jsonString) {
        ArrayList<Category> categoryArrayList = new ArrayList<>();
        if (jsonString != null) {
            // to get list of category list
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Category category = new Category();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    category.setId(obj.getString("Id"));
                    category.setName(obj.getString("Cat_Name"));
                    category.setTotalCount(obj.getString("themes_total_count"));
                    try {
                        // A missing Category_image makes getString throw, caught just below, and
                        // an empty one is skipped; in both cases setImage is not called, so the
                        // image keeps whatever Category starts with.
                        if (!obj.getString("Category_image").equals("")) {
                            category.setImage(obj.getString("Category_image"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    categoryArrayList.add(category);
                }
                return categoryArrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Gives each category only a name and a drawable chosen by getCategoryIcon; a failing element
     * ends the loop and earlier categories are kept.
     */
    public static ArrayList<Category> parseCategoriesWithIcon(String jsonString) {
        ArrayList<Category> categoryArrayList = new ArrayList<>();
        if (jsonString != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Category category = new Category();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    category.setName(obj.getString("Cat_Name"));
                    category.setIconResId(getCategoryIcon(obj.getString("Cat_Name")));
                    categoryArrayList.add(category);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categoryArrayList;
    }

    /**
     * Maps a category title to a drawable resource id, ignoring case, e.g. "Birthday" and
     * "BIRTHDAY" both give the birthday icon, and unknown titles get the general icon. A null
     * title throws NullPointerException from toLowerCase.
     */
    public static int getCategoryIcon(String catTitle) {
        int catImageResId = R.drawable.pre_cat_icon_cat_genral;
        switch (catTitle.toLowerCase()) {
            case "sports":
                catImageResId = R.drawable.pre_cat_icon_sports;
                break;
            case "neon":
                catImageResId = R.drawable.pre_cat_icon_cat_neon;
                break;
            case "festival":
                catImageResId = R.drawable.pre_cat_icon_cat_festival;
                break;
            case "love":
                catImageResId = R.drawable.pre_cat_icon_cat_love;
                break;
            case "god":
                catImageResId = R.drawable.pre_cat_icon_cat_god;
                break;
            case "baby":
                catImageResId = R.drawable.pre_cat_icon_cat_baby;
                break;
            case "birthday":
                catImageResId = R.drawable.pre_cat_icon_cat_birthday;
                break;
            case "travel":
                catImageResId = R.drawable.pre_cat_icon_cat_travel;
                break;
            case "wish":
                catImageResId = R.drawable.pre_cat_icon_wish;
                break;
            case "favorite":
                catImageResId = R.drawable.pre_cat_icon_favorite;
                break;
            default:
                catImageResId = R.drawable.pre_cat_icon_cat_genral;
        }
        return catImageResId;
    }

    /**
     * Saves into the photo story model folder, which readQuasaTixModelJson reads back. That
     * reader maps "What's New" to WhatsNew, but this writer does not.
     */
    public static void saveCategoryJson(String jsonText, String fileName) {
        try {
            // getQuasaTixDir creates the photo story model folder if needed, so this write does
            // not depend on an earlier call.
            String rootpath = getQuasaTixDir();
            FileWriter fileWriter = new FileWriter(rootpath + "/" + fileName + ".json");
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with readTransactionModelJson, which uses the name unchanged.
     */
    public static void saveTransactionJson(String jsonText, String fileName) {
        try {
            // getTransactionModelDir creates the folder when absent; the file is overwritten, not
            // appended to.
            String rootpath = getTransactionModelDir();
            FileWriter fileWriter = new FileWriter(rootpath + "/" + fileName + ".json");
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by readSlideshowJson, e.g. the "MoreApps" list of the exit dialog.
     */
    public static void saveSlideshowJson(String jsonText, String fileName) {
        try {
            // Builds the folder path itself and creates it with a single mkdir; this is the same
            // path readSlideshowJson opens.
            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + slideshowFolder;
            File dir = new File(rootpath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            FileWriter fileWriter = new FileWriter(rootpath + "/" + fileName + ".json");
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of asset_slideshow/<name>.json, or null if the file is absent or
     * unreadable. A null fileName also ends in null, because the NullPointerException from equals
     * is caught.
     */
    public static String readSlideshowJson(String fileName) {
        try {
            String file = fileName;
            // Only the exact string "What's New" is rewritten, so it reads WhatsNew.json, while
            // "what's new" is used as given.
            if (fileName.equals("What's New")) {
                file = "WhatsNew";
            }
            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + slideshowFolder ;
            File mFile = new File(rootpath + "/" + file + ".json");
            // No exists check: a missing file makes this throw FileNotFoundException, which is
            // printed and turns into null.
            FileInputStream fileInputStream = new FileInputStream(mFile);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            String jsonData = new String(buffer);
            return jsonData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads theme mbit JSON written by saveQuasaTixModel. Because that writer uses the name as
     * given, the "What's New" tab is only found if it was saved under "WhatsNew".
     */
    public static String readThemeMbitJson(String fileName) {
        try {
            String file = fileName;
            if (fileName.equals("What's New")) {
                file = "WhatsNew";
            }
            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeMbitFolder;
            File mFile = new File(rootpath + "/" + file + ".json");
            FileInputStream fileInputStream = new FileInputStream(mFile);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            String jsonData = new String(buffer);
            return jsonData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads per-tab particle JSON written by saveParticleJson, with the same "What's New" renaming
     * and null on any failure.
     */
    public static String readParticleJson(String fileName) {
        try {
            String file = fileName;
            if (fileName.equals("What's New")) {
                file = "WhatsNew";
            }
            // The same asset_particle path as getParticleDir, but this reader does not create the
            // folder.
            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/asset_particle";
            File mFile = new File(rootpath + "/" + file + ".json");
            FileInputStream fileInputStream = new FileInputStream(mFile);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            String jsonData = new String(buffer);
            return jsonData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the tab list that saveQuasaTixTabJson writes to the theme mbit folder; returns null
     * until it has been saved, and again after clearMbitFiles.
     */
    public static String readTabOfflineJson() {
        try {

            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeMbitFolder;
            File file = new File(rootpath + "/" + tabOfflineJsonFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            String jsonData = new String(buffer);

            return jsonData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the particle tab list written by saveParticleTabJson, which has the same file name as
     * the theme tab list but lives in asset_particle.
     */
    public static String readParticleTabJson() {
        try {

            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/asset_particle";
            File file = new File(rootpath + "/" + tabOfflineJsonFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            String jsonData = new String(buffer);

            return jsonData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readQuasaTixJson() {
        try {

            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + quasaTixModelFolder;
            File file = new File(rootpath + "/" + quasaTixJsonFile);
            // An absent file skips straight to return null without printing a stack trace.
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[fileInputStream.available()];
                fileInputStream.read(buffer);
                fileInputStream.close();
                String jsonData = new String(buffer);
                return jsonData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads files saved by saveCategoryJson from the photo story model folder, renaming "What's
     * New" as the other tab readers do.
     */
    public static String readQuasaTixModelJson(String fileName) {
        try {
            String file = fileName;
            if (fileName.equals("What's New")) {
                file = "WhatsNew";
            }
            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + quasaTixModelFolder;
            File mFile = new File(rootpath + "/" + file + ".json");
            FileInputStream fileInputStream = new FileInputStream(mFile);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            String jsonData = new String(buffer);
            return jsonData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the file is missing or unreadable; unlike getTransactionModelDir, this
     * does not create the folder.
     */
    public static String readTransactionModelJson(String fileName) {
        try {
            String file = fileName;

            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + transactionModelDir;
            File mFile = new File(rootpath + "/" + file + ".json");
            FileInputStream fileInputStream = new FileInputStream(mFile);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            String jsonData = new String(buffer);
            return jsonData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The song-theme category list (the music picker's tabs), as readTabOfflineJson. */
    public static String getCategoryJson() {
        return readTabOfflineJson();
    }

    /** One song-theme category's JSON from the theme mbit folder. */
    public static String getTabJson(String tabName) {
        // Goes through readThemeMbitJson, so the tab "What's New" is looked up as WhatsNew.json.
        return readThemeMbitJson(tabName);
    }

    /** Song-theme JSON saved by saveQuasaTixModel, e.g. the "searchlist". */
    public static String readJson(String fileName) {
        return readThemeMbitJson(fileName);
    }

    /** The folder the editor saves theme downloads into. */
    public static String getDownloadDir() {
        return new FileUtils().getDownloadDir();
    }


    /**
     * Removes every file directly in the theme mbit folder. That folder also holds the tab offline
     * JSON and the files saved by saveQuasaTixModel.
     */
    public static void clearMbitFiles() {
        // The folder is not created here; if it does not exist, deleteFilesIn sees no directory
        // and does nothing.
        String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeMbitFolder;
        File dir = new File(rootpath);
        deleteFilesIn(dir);
    }

    /**
     * Deletes each direct child of a directory and ignores the results; a non-directory argument,
     * including a path that does not exist, is left alone.
     */
    public static void deleteFilesIn(File file) {
        if (file.isDirectory()) {
            // File.delete removes only files and empty subfolders; a subfolder with content stays,
            // since nothing is searched recursively.
            for (String child : file.list())
                new File(file, child).delete();
        }
    }

    /**
     * Returns the absolute path of the photo story model folder, creating it with a single mkdir
     * when absent; saveCategoryJson and saveQuasaTixJson rely on this.
     */
    public static String getQuasaTixDir() {

        String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + quasaTixModelFolder;
        File dir = new File(rootpath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath().toString();
    }

    /**
     * Same pattern for the transaction model folder used by saveTransactionJson.
     */
    public static String getTransactionModelDir() {

        String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + transactionModelDir;
        File dir = new File(rootpath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath().toString();
    }

    /**
     * Same pattern for the story folder that saveStoryJson and saveStoryTabJson write into.
     */
    public static String getStoryDir() {

        String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + storyFolder;
        File dir = new File(rootpath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath().toString();
    }

    /**
     * Creates and returns the theme folder that saveLanguageJson writes the language file into;
     * the path is logged on each call.
     */
    public static String getThemeDir() {
        String assetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeFolder;
        File dir = new File(assetRootPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        Logger2.debug("WWW", "AssetRootPath = " + assetRootPath);
        return dir.getAbsolutePath().toString();
    }

    /**
     * Creates and returns the theme mbit folder used by saveQuasaTixModel and saveQuasaTixTabJson.
     */
    public static String getThemeMbitDir() {
        String assetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeMbitFolder;
        File dir = new File(assetRootPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath().toString();
    }

    /**
     * Creates and returns asset_particle, the folder that readParticleJson and readParticleTabJson
     * read from.
     */
    public static String getParticleDir() {
        String assetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/asset_particle";
        File dir = new File(assetRootPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        Logger2.debug("WWW", "AssetRootPath = " + assetRootPath);
        return dir.getAbsolutePath().toString();
    }

    /**
     * Builds the part_data path from the given Context's package name rather than from
     * MyApplication, and creates the folder if needed. The parsers call it once per item, so the
     * exists check repeats for each one.
     */
    public static String getPartDataDir(Context context) {
        String assetRootPath = "/data/data/" + context.getPackageName() + "/part_data";
        File dir = new File(assetRootPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        Logger2.debug("WWW", "AssetRootPath = " + assetRootPath);
        return dir.getAbsolutePath().toString();
    }

    /**
     * Unlike the getters above, this lives under MyApplication.appFolderFile, not the data
     * directory. Both levels are created with mkdir in order, parent first, so the second mkdir
     * can succeed; with an app folder P it returns P/particlesDir.
     */
    public static String getParticlesDir() {
        File file = MyApplication.appFolderFile;
        if (!file.exists()) {
            file.mkdir();
        }
        String particlesDir = file.getAbsolutePath().toString() + File.separator + "particlesDir";
        File dir = new File(particlesDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return particlesDir;
    }

    /**
     * Same two-step creation as getParticlesDir, returning <app folder>/transecationDir, where the
     * transition parsers place transition file paths.
     */
    public static String getTransecationDir() {
        File file = MyApplication.appFolderFile;
        if (!file.exists()) {
            file.mkdir();
        }
        String transecationDir = file.getAbsolutePath().toString() + File.separator + "transecationDir";
        File dir = new File(transecationDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return transecationDir;
    }

    /**
     * Creates transecation_data under the data directory of the given Context; the transition
     * parsers put .unity3d data paths here.
     */
    public static String getTransecationDataDir(Context context) {
        String assetRootPath = "/data/data/" + context.getPackageName() + "/transecation_data";
        File dir = new File(assetRootPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath().toString();
    }

    /**
     * Read back by readLanguageJson.
     */
    public static void saveLanguageJson(String jsonText) {
        try {
            // getThemeDir creates the theme folder first, so readLanguageJson later finds the file
            // at themeFolder/languageJsonFile.
            String rootpath = getThemeDir();
            FileWriter fileWriter = new FileWriter(rootpath + "/" + languageJsonFile);
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
            Logger2.debug("WWW", "mCreateAndSaveLanguageJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves into the theme mbit folder, which readThemeMbitJson reads and clearMbitFiles
     * empties.
     */
    public static void saveQuasaTixModel(String jsonText, String fileName) {
        try {
            // These files share the folder with the tab list file, so a fileName equal to that
            // file's base name, all_tab_offline_json, would overwrite it.
            String rootpath = getThemeMbitDir();
            FileWriter fileWriter = new FileWriter(rootpath + "/" + fileName + ".json");
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveParticleJson(String jsonText, String fileName) {
        try {
            // Per-tab particle files go into asset_particle, next to the particle tab list.
            String rootpath = getParticleDir();
            FileWriter fileWriter = new FileWriter(rootpath + "/" + fileName + ".json");
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveStoryJson(String jsonText, String fileName) {
        try {
            // Per-name story files share the story folder with the tab list of saveStoryTabJson.
            String rootpath = getStoryDir();
            FileWriter fileWriter = new FileWriter(rootpath + "/" + fileName + ".json");
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by readTabOfflineJson.
     */
    public static void saveQuasaTixTabJson(String jsonText) {
        try {
            String rootpath = getThemeMbitDir();
            // Overwrites the whole list each time; getCategoryJson sees the new text on its next
            // call.
            FileWriter fileWriter = new FileWriter(rootpath + "/" + tabOfflineJsonFile);
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
            Logger2.debug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by readParticleTabJson.
     */
    public static void saveParticleTabJson(String jsonText) {
        try {
            String rootpath = getParticleDir();
            // Same file name as the theme tab list but in asset_particle, so the two lists never
            // overwrite each other.
            FileWriter fileWriter = new FileWriter(rootpath + "/" + tabOfflineJsonFile);
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
            Logger2.debug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by readQuasaTixJson, which returns null until this file has been written.
     */
    public static void saveQuasaTixJson(String jsonText) {
        try {
            String rootpath = getQuasaTixDir();
            // The file lives beside the per-name files of saveCategoryJson in the photo story
            // model folder.
            FileWriter fileWriter = new FileWriter(rootpath + "/" + quasaTixJsonFile);
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveStoryTabJson(String jsonText) {
        try {
            String rootpath = getStoryDir();
            // A third copy of the tab list file name, this time in the story folder.
            FileWriter fileWriter = new FileWriter(rootpath + "/" + tabOfflineJsonFile);
            fileWriter.write(jsonText);
            fileWriter.flush();
            fileWriter.close();
            Logger2.debug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved language JSON, or null if saveLanguageJson has not written it yet or the
     * read fails.
     */
    public static String readLanguageJson() {
        try {

            String rootpath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeFolder;
            File file = new File(rootpath + "/" + languageJsonFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            String jsonData = new String(buffer);

            return jsonData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a sound theme array into MusicItem entries holding remote URLs and local paths: sound
     * and big thumbnail under the FileUtils root, mbit and data files named after App_Version.
     * Returns null, not a partial list, for a null string or any JSON failure.
     */
    public static ArrayList<MusicItem> parseSoundThemes(String jsonString, Context context) {
        ArrayList<MusicItem> arrayList = new ArrayList<>();
        FileUtils fileUtils = new FileUtils();
        File externalStorage = new File(fileUtils.getRootDirPath());
        // Resolved once before the loop and reused for every item's local paths.
        String ExternalStorageDirectoryPath = externalStorage.getAbsolutePath();

        if (jsonString != null) {
            // to get list of soundlist
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    MusicItem musicItem = new MusicItem();
                    musicItem.setId(obj.getInt("Id"));
                    musicItem.setThumbnailBig(obj.getString("Thumnail_Big"));
                    musicItem.setThumbnailSmall(obj.getString("Thumnail_Small"));
                    musicItem.setThemeName(obj.getString("Theme_Name"));
                    musicItem.setCategoryId(obj.getString("Cat_Id"));
                    musicItem.setThemeInfo(obj.getString("Theme_Info"));
                    musicItem.setGameObjectName(obj.getString("GameobjectName"));
                    musicItem.setSoundUrl(obj.getString("SoundFile"));
                    musicItem.setSoundFileName(MyApplication.getFileNameFromPath(obj.getString("SoundFile")));
                    // sound_size must be a decimal integer string; a NumberFormatException is not
                    // a JSONException, so it is not caught here and reaches the caller.
                    musicItem.setSoundSize(Integer.parseInt(obj.getString("sound_size")));
                    musicItem.setAppVersion(obj.getString("App_Version"));
                    // The local sound path is the root folder plus the file name that
                    // getFileNameFromPath takes from SoundFile, the same name stored as the sound
                    // file name above.
                    musicItem.setSoundPath(ExternalStorageDirectoryPath + File.separator + MyApplication.getFileNameFromPath(obj.getString("SoundFile")));
                    musicItem.setThumbnailBigPath(ExternalStorageDirectoryPath + File.separator + MyApplication.getFileNameFromPath(obj.getString("Thumnail_Big")));
                    Logger2.info("songPath", "SaveJson247" + musicItem.getSoundPath());
                    musicItem.setDownloaded(false);
                    musicItem.setSelected(false);
                    String prefName = "";
                    if (!obj.isNull("App_Version")) {
                        prefName = obj.getString("App_Version");
                    }
                    musicItem.setPrefName(prefName);
                    // App_Version names both files, e.g. "v12" gives <particles folder>/v12.mbit
                    // and <part_data>/v12.unity3d; an empty prefName gives paths ending in
                    // "/.mbit" and "/.unity3d".
                    musicItem.setMbitPath(getParticlesDir() + File.separator + prefName + ".mbit");
                    musicItem.setBundleDataPath(getPartDataDir(context) + File.separator + prefName + ".unity3d");
                    arrayList.add(musicItem);
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                // One bad element discards the whole list, unlike parseThemes, which keeps the
                // items before it.
                return null;
            }
        }
        return null;
    }

    // get list of transition for every transition category.
    public static ArrayList<PhotoStoryItem> parseTransitionThemes(String jsonString, Context context) {
        // Builds one transition PhotoStoryItem per element, its Theme_Bundle file placed in
        // transecationDir and its .unity3d data named after GameobjectName. Returns null for a
        // null string or a failing element.
        ArrayList<PhotoStoryItem> arrayList = new ArrayList<>();
        FileUtils fileUtils = new FileUtils();
        File externalStorage = new File(fileUtils.getRootDirPath());

        if (jsonString != null) {
            // to get list of transitionlist
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    PhotoStoryItem quasaTixItem = new PhotoStoryItem();
                    quasaTixItem.setId(obj.getInt("Id"));
                    quasaTixItem.setPremium(obj.getString("Is_Preimum"));
                    quasaTixItem.setTransitionUrl(obj.getString("Theme_Bundle"));
                    quasaTixItem.setThumbnailSmall(obj.getString("Thumnail_Small"));
                    quasaTixItem.setName(obj.getString("Theme_Name"));
                    quasaTixItem.setGameObjectName(obj.getString("GameobjectName"));
                    try {
                        String themeBundleUrl = obj.getString("Theme_Bundle");
                        // Keeps the text after the last slash, e.g. "x/y/fade.zip" gives
                        // "fade.zip"; with no slash lastIndexOf is -1 and the whole string is
                        // kept.
                        String fileName = themeBundleUrl.substring(themeBundleUrl.lastIndexOf("/") + 1);

                        quasaTixItem.setTransitionFilePath(getTransecationDir() + File.separator + fileName);
                        // Both directory getters run per item and create their folders if needed.
                        quasaTixItem.setTransitionDataPath(getTransecationDataDir(context) + File.separator + obj.getString("GameobjectName") + ".unity3d");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    arrayList.add(quasaTixItem);
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Parses photo story items, reading a nested Theme_Info JSON to decide which extra paths to
     * fill: transition and particle files for "particle" items, photo and story paths when images
     * are used, and drip images for "drip" items.
     */
    public static ArrayList<PhotoStoryItem> parseTransitionItems(String jsonString, Context context, String fileDeleteStatus) {
        ArrayList<PhotoStoryItem> arrayList = new ArrayList<>();
        FileUtils fileUtils = new FileUtils();
        File externalStorage = new File(fileUtils.getRootDirPath());
        String ExternalStorageDirectoryPath = externalStorage.getAbsolutePath();
        // The story, photo and tab icon folders are looked up once and shared by all items.
        String storyDirPath = fileUtils.getStoryDirPath();
        String photoDirPath = fileUtils.getPhotoDirPath();
        String tab_icon = fileUtils.getTabIconDirPath();
        if (jsonString != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element has its own try, so any exception, such as a missing key, skips
                    // only that element and the loop goes on.
                    try {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        PhotoStoryItem quasaTixItem = new PhotoStoryItem();
                        quasaTixItem.setId(obj.getInt("Id"));
                        quasaTixItem.setPremium(obj.getString("Is_Preimum"));

                        quasaTixItem.setThemeBundleUrl(obj.getString("Theme_Bundle"));

                        quasaTixItem.setThumbnailSmall(obj.getString("Thumnail_Small"));

                        quasaTixItem.setName(obj.getString("SoundName"));

                        quasaTixItem.setThemeName(obj.getString("Theme_Name"));

                        quasaTixItem.setGameObjectName(obj.getString("GameobjectName"));

                        quasaTixItem.setThemeCounter(obj.getString("Theme_Counter"));

                        quasaTixItem.setCategoryId(obj.getString("Cat_Id"));

                        quasaTixItem.setAppVersion(obj.getString("App_Version"));

                        // App_Version is kept both as given and as a local path under the
                        // FileUtils root named by its file name.
                        quasaTixItem.setAppVersionPath(ExternalStorageDirectoryPath + File.separator + MyApplication.getFileNameFromPath(obj.getString("App_Version")));

                        JSONObject jsonObj = null;
                        String tranisitonType = null;
                        // Theme_Info holds JSON as a string and is parsed a second time; without
                        // it, the item keeps no type and gets none of the branch paths below.
                        if (obj.has("Theme_Info")) {
                            jsonObj = new JSONObject(obj.getString("Theme_Info"));
                            // theme_type is required once Theme_Info is present.
                            tranisitonType = jsonObj.getString("theme_type");
                            quasaTixItem.setThemeType(tranisitonType);
                            if (jsonObj.has("with_img")) {
                                quasaTixItem.setWithImage(jsonObj.getString("with_img"));
                            }
                            if (jsonObj.has("no_of_img")) {
                                quasaTixItem.setImageCount(jsonObj.getString("no_of_img"));

                            }
                            // Reads with_img without a has check, so a Theme_Info without it
                            // throws and drops the item; the flag is "1" only when the value
                            // equals "with_img", ignoring case, else "0".
                            if (jsonObj.getString("with_img").equalsIgnoreCase("with_img")) {
                                quasaTixItem.setWithImageFlag("1");
                            } else {
                                quasaTixItem.setWithImageFlag("0");
                            }


                            // The comparison ignores case, so "Particle" and "PARTICLE" both take
                            // this branch.
                            if (tranisitonType.equalsIgnoreCase("particle")) {
                                if (jsonObj.has("tran_path")) {
                                    // transition file paths

                                    String tran_pref = jsonObj.getString("tran_pref");
                                    // tran_pref is read although only tran_path was checked, so a
                                    // missing tran_pref drops the item.
                                    quasaTixItem.setTransitionPref(tran_pref.trim());

                                    String path = jsonObj.getString("tran_path");
                                    quasaTixItem.setTransitionUrl(path);
                                    Logger2.info("tran_path", " ::: " + path);
                                    // For tran_path "p/q/fx.zip" the file path is
                                    // <transecationDir>/fx.zip, and with tran_pref " glow " the
                                    // data path is <transecation_data>/glow.unity3d after
                                    // trimming.
                                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                                    Logger2.info("FILENAME", " tran_path : " + fileName);
                                    quasaTixItem.setTransitionFilePath(getTransecationDir() + File.separator + fileName);
                                    quasaTixItem.setTransitionDataPath(getTransecationDataDir(context) + File.separator + tran_pref.trim() + ".unity3d");

                                }
                                if (jsonObj.has("particle_path")) { // particle file paths

                                    // Particle files mirror the transition ones: the URL's last
                                    // segment goes into the particles folder and the trimmed
                                    // particle_pref names the .unity3d file in part_data.
                                    String tran_pref = jsonObj.getString("particle_pref");
                                    quasaTixItem.setParticlePref(tran_pref.trim());
                                    String path = jsonObj.getString("particle_path");
                                    quasaTixItem.setParticleUrl(path);

                                    String particleFileName = path.substring(path.lastIndexOf("/") + 1);
                                    Logger2.info("FILENAME", " particleFileName : " + particleFileName);

                                    quasaTixItem.setParticleFilePath(getParticlesDir() + File.separator + particleFileName);
                                    quasaTixItem.setParticleDataPath(getPartDataDir(context) + File.separator + tran_pref.trim() + ".unity3d");

                                }

                                // Items with images reuse Theme_Bundle as the photo URL, and its
                                // last segment names the local photo file in the photo folder.
                                if (jsonObj.getString("with_img").equalsIgnoreCase("with_img")) {
                                    quasaTixItem.setPhotoUrl(obj.getString("Theme_Bundle"));

                                    String themeBundleUrl = obj.getString("Theme_Bundle");
                                    String fileName = themeBundleUrl.substring(themeBundleUrl.lastIndexOf("/") + 1);
                                    quasaTixItem.setPhotoFileName(fileName);

                                    quasaTixItem.setPhotoPath(photoDirPath + File.separator + fileName);

                                    quasaTixItem.setQuasaTixDir(fileUtils.getQuasaTixDirPath());
                                    // The story path joins the story folder with the file name
                                    // that getFileNameFromPath takes from the photo URL.
                                    quasaTixItem.setStoryPath(storyDirPath + File.separator + MyApplication.getFileNameFromPath(quasaTixItem.getPhotoUrl()));

                                }

                            } else if (tranisitonType.equalsIgnoreCase("drip")) {


                                // Both drip fields are optional; an absent key leaves the field
                                // unset without dropping the item.
                                if (jsonObj.has("drip_img")) {
                                    quasaTixItem.setDripImage(jsonObj.getString("drip_img"));
                                    Logger2.info("DDDDDDDD","S>>>>" + quasaTixItem.getDripImage());
                                }
                                if (jsonObj.has("remove_image")) {
                                    quasaTixItem.setRemoveImage(jsonObj.getString("remove_image"));
                                }



                            }
                        }

                        // Runs for every item whatever its type, so each kept item has a theme
                        // bundle path in the photo folder.
                        String themeBundleUrl = obj.getString("Theme_Bundle");
                        String fileName = themeBundleUrl.substring(themeBundleUrl.lastIndexOf("/") + 1);
                        Logger2.info("FILENAME", " photo : " + fileName);
                        quasaTixItem.setThemeBundlePath(photoDirPath + File.separator + fileName);

                        // The tab icon path is named after GameobjectName with a .unity3d
                        // extension.
                        quasaTixItem.setTabIconPath(tab_icon + File.separator + quasaTixItem.getGameObjectName() + ".unity3d");
                        // A null fileDeleteStatus throws here inside the per-item try, so every
                        // item is skipped and the list comes back empty. Items without Theme_Info
                        // have a null type, which equalsIgnoreCase treats as not "drip", so they
                        // stay.
                        if (fileDeleteStatus.equals("0")) {
                            // drip items are left out of the list in this mode
                            if ("drip".equalsIgnoreCase(tranisitonType)) {

                            } else {
                                arrayList.add(quasaTixItem);
                            }
                        } else {
                            arrayList.add(quasaTixItem);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.info("HHHHHHHHHHHHHHHH", " > " + e.getMessage());
                    }
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                // Only an unparsable top-level array returns null here; failures of single items
                // never do.
                return null;
            }
        }
        return null;
    }

}
