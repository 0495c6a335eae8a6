/*
 * Turns theme-catalog JSON responses into per-category JSON arrays and passes them to
 * AssetFileStore's save methods; it also offers a connectivity check with an optional toast. Each
 * parser reads base paths for bundles, thumbnails, sound and category images, walks a list of
 * categories and their themes, and joins relative file names onto those bases. It then saves one
 * array per category, often with a category tab list and a combined "searchlist".
 * parseThemeResponse runs the 66, 70 and 69 parsers on one response whose lists sit under
 * data.themes, while the other parsers expect their paths and data array at the top level. Every
 * parser catches JSONException itself, so a missing required key stops that parser midway, after
 * any saves it has already made, and nothing reaches the caller.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.videoeditor.musicvideo.statusmaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls on one instance share no state through it.
 */
public class ThemeJsonParser {


    /**
     * The 66, 70 and 69 lists are parsed separately. A failure in one does not stop the others,
     * because each catches its own exception.
     */
    public void parseThemeResponse(JSONObject response) {

        parseWhatsNew66(response);
        parseWhatsNew70(response);
        parseSlideshow69(response);

     }


    /**
     * Returns true when the system reports an active default network; it checks only that
     * getActiveNetworkInfo returns a value, not that a server can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = null;
        try {
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            // ignored, manager stays null
        }
        return manager.getActiveNetworkInfo() != null;
    }

    /**
     * Gives the same answer as isNetworkAvailable; only when offline and message is true does it
     * also show a short toast built from the no_internet_connection string.
     */
    public boolean checkInternet(Context context, boolean message) {
        boolean isConnected = isNetworkAvailable(context);
        if (isConnected) return true;
        if (message) {
            Toast.makeText(
                    context,
                    context.getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT
            ).show();
        }
        return false;
    }

    /**
     * Reads data.themes["66"] and rebuilds each theme from its short server keys (cn, ts, b, ti,
     * tb and the rest) under the long key names used by the saved files. It saves per-category
     * arrays, a tab list and a searchlist through the particle save methods.
     */
    public void parseWhatsNew66(JSONObject response) {

        try {

            // ✅ data → themes → 66
            JSONObject data = response.getJSONObject("data");
            JSONObject themesPath = data
                    .getJSONObject("themes_path");

            // All four base paths come from data.themes_path; any missing key makes getString
            // throw, which ends this parser before anything is saved.
            String bundlePath = themesPath.getString("bundle_path");
            String thumbBigPath = themesPath.getString("thumb_big_path");
            String thumbSmallPath = themesPath.getString("thumb_small_path");
            String soundPath = themesPath.getString("sound_path");

            themesPath.getString("category_path");


            // A response without data.themes["66"] stops here, so nothing from the 66 list is
            // saved, while parseWhatsNew70 and parseSlideshow69 still run.
            JSONArray arr = data
                    .getJSONObject("themes")
                    .getJSONArray("66");

            /* ---------------- RESULT STORE ---------------- */

            JSONArray allCategArray = new JSONArray();
            JSONArray allThemeArray = new JSONArray();

            /* ---------------- LOOP CATEGORY ---------------- */

            for (int i = 0; i < arr.length(); i++) {

                JSONObject catObj = arr.getJSONObject(i);
                String catName = catObj.getString("cn");


                // A category named New, in any letter case, stays out of the tab list, but its
                // themes are still built, added to the searchlist and saved under the fixed name
                // newRelease below.
                if (!catName.equalsIgnoreCase("New")) {

                    String Id = catObj.getString("Id");

                    // ttc is optional; the empty string marks it absent, so themes_total_count is
                    // written only when the server sent a non-empty value.
                    String themes_total_count = "";
                    if (catObj.has("ttc")) {
                        themes_total_count = catObj.getString("ttc");
                    }


                    JSONObject cObj = new JSONObject();
                    cObj.put("Id", Id);
                    cObj.put("Cat_Name", catName);

                    if (!themes_total_count.equals("")) {
                        cObj.put("themes_total_count", themes_total_count);
                    }

                    allCategArray.put(cObj);

                }
                // Every category, New included, must have a themes array; a missing one throws, so
                // earlier categories stay saved while the tab list and searchlist are never
                // written.
                JSONArray themeArr = catObj.getJSONArray("themes");
                JSONArray categoryThemes = new JSONArray();

                for (int j = 0; j < themeArr.length(); j++) {

                    JSONObject obj = themeArr.getJSONObject(j);

                    JSONObject tObj = new JSONObject();

                    String Thumbpathsnail = obj.getString("ts");
                    String Bundlepath = obj.getString("b");
                    String Infopath = obj.getString("ti");
                    String BigThumbpath = obj.getString("tb");

                    // Joining is plain concatenation, so each base must carry its own trailing
                    // separator: thumb_small_path "thumbs/" plus ts "a.png" gives "thumbs/a.png".
                    // The ti value is joined to sound_path, not bundle_path.
                    Thumbpathsnail = thumbSmallPath + Thumbpathsnail;
                    Bundlepath = bundlePath + Bundlepath;
                    Infopath = soundPath + Infopath;
                    BigThumbpath = thumbBigPath + BigThumbpath;

                    tObj.put("Thumnail_Small", Thumbpathsnail);
                    tObj.put("Theme_Bundle", Bundlepath);
                    tObj.put("Theme_Info", Infopath);
                    tObj.put("Thumnail_Big", BigThumbpath);

                    // Id and ci are read with getInt, so a value that is neither a number nor a
                    // numeric string throws; the other fields are copied as strings under their
                    // long names.
                    tObj.put("Id", obj.getInt("Id"));
                    tObj.put("Cat_Id", obj.getInt("ci"));
                    tObj.put("App_Version", obj.getString("av"));
                    tObj.put("Theme_Name", obj.getString("tn"));
                    tObj.put("GameobjectName", obj.getString("g"));
                    tObj.put("Is_Preimum", obj.getString("ip"));
                    tObj.put("Theme_Counter", obj.getString("tc"));
                    tObj.put("isNewRealise", obj.getString("nr"));
                    tObj.put("Theme_lang", obj.getString("tl"));

                    // The same tObj goes into both arrays, so the searchlist ends up with every
                    // theme from every category, New included.
                    allThemeArray.put(tObj);
                    categoryThemes.put(tObj);
                }

                if (!catName.equalsIgnoreCase("New")) {
                    // The file name is the cn value, so two categories with the same cn are saved
                    // under the same name one after the other.
                    AssetFileStore.saveParticleJson(categoryThemes.toString(), catName);
                } else {
                    AssetFileStore.saveParticleJson(categoryThemes.toString(), "newRelease");

                }


            }

            // ✅ SAVE CATEGORIES
            AssetFileStore.saveParticleTabJson(allCategArray.toString());

            // ✅ SAVE SEARCH LIST
            AssetFileStore.saveParticleJson(allThemeArray.toString(), "searchlist");

            Logger2.log("WhatsNewJson", allThemeArray.toString());

        } catch (JSONException e) {
            // The error is printed and swallowed, so the caller cannot tell a partial save from a
            // full one.
            e.printStackTrace();
        }
    }

    /**
     * Reads data.themes["69"] and saves each category's items under the category name into the
     * slideshow folder. Its "MoreApps" category lists the maker's other apps, which ExitDialog
     * and OnlineAdsActivity read: Theme_Info keeps the package name as sent, and only the
     * thumbnails get their base paths.
     */
    public void parseSlideshow69(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("data");
            JSONObject themesPath = data.getJSONObject("themes_path");
            String thumbBigPath = themesPath.getString("thumb_big_path");
            String thumbSmallPath = themesPath.getString("thumb_small_path");

            // Unlike the 66 and 70 lists, categories here are neither filtered for New nor
            // collected into a tab list or searchlist; only each cn value chooses where its items
            // go.
            JSONArray arr = data.getJSONObject("themes").getJSONArray("69");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject catObj = arr.getJSONObject(i);
                JSONArray themeArr = catObj.getJSONArray("themes");
                JSONArray categoryThemes = new JSONArray();
                for (int j = 0; j < themeArr.length(); j++) {
                    JSONObject obj = themeArr.getJSONObject(j);
                    JSONObject tObj = new JSONObject();
                    tObj.put("Theme_Name", obj.getString("tn"));
                    tObj.put("Theme_Info", obj.getString("ti"));
                    tObj.put("Thumnail_Big", thumbBigPath + obj.getString("tb"));
                    tObj.put("Thumnail_Small", thumbSmallPath + obj.getString("ts"));
                    categoryThemes.put(tObj);
                }
                // cn is read after the category's themes are built, so a category without cn
                // throws at this point and nothing for it, or for any later category, is saved.
                AssetFileStore.saveSlideshowJson(categoryThemes.toString(), catObj.getString("cn"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a response with its base paths, message and data array at the top level. It records
     * the load time, returns early when the server reports no change, and otherwise prefixes each
     * theme object in place and saves it through the particle save methods.
     */
    public void parseCategoryList(JSONObject response, Context context) {
        try {

            // The load time is stored before any key is read, so it is updated even when the
            // response later proves malformed or unchanged.
            PrefsManager.getInstance(context).putString(
                    "pref_last_load_time_particle",
                    String.valueOf(System.currentTimeMillis())
            );

            /* ---------------- BASIC INFO ---------------- */

            String resMsg = response.getString("message");
            Logger2.log("resMsg", resMsg);

            // These paths are read before the message check, so even a no-change response must
            // carry them; otherwise the parse ends here and the force-call flag is not reset.
            String bundlePath = response.getString("bundle_path");
            String thumbSmallPath = response.getString("thumb_small_path");
            String catImagePath = response.getString("category_path");
            String SoundPath = response.getString("sound_path");

            String message = response.getString("message");




            // The message is compared exactly, case included. Both branches reset
            // pref_key_fource_call_api to "0", but the unchanged case returns before reading data,
            // so nothing is saved for it.
            if(message.equals("Not change in theme"))
            {
                PrefsManager.getInstance(context)
                        .putString("pref_key_fource_call_api", "0");

                return;
            }
            PrefsManager.getInstance(context)
                    .putString("pref_key_fource_call_api", "0");


            JSONArray data = response.getJSONArray("data");

            /* ---------------- RESULT STORE ---------------- */

            JSONArray allCategArray = new JSONArray();
            JSONArray allThemeArray = new JSONArray();

            /* ---------------- LOOP CATEGORY ---------------- */

            for (int i = 0; i < data.length(); i++) {

                JSONObject catObj = data.getJSONObject(i);

                String Id = catObj.getString("Id");
                String Cat_Name = catObj.getString("Cat_Name");

                // Category_image is optional: when it is missing the catch leaves an empty name,
                // and the saved image becomes the bare category_path, for example "cats/" with
                // nothing after it.
                String Category_image = "";
                try {
                    Category_image = catObj.getString("Category_image");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String themes_total_count = "";
                if (catObj.has("themes_total_count")) {
                    themes_total_count = catObj.getString("themes_total_count");
                }

                // ✅ CATEGORY OBJECT
                JSONObject cObj = new JSONObject();
                cObj.put("Id", Id);
                cObj.put("Cat_Name", Cat_Name);
                cObj.put("Category_image", catImagePath + Category_image);

                if (!themes_total_count.equals("")) {
                    cObj.put("themes_total_count", themes_total_count);
                }

                allCategArray.put(cObj);

                // A category without a themes array throws after its entry was added to
                // allCategArray, so the tab list and searchlist for the whole response are never
                // saved.
                JSONArray themeArr = catObj.getJSONArray("themes");
                Logger2.log("TotalTheme", themeArr.toString());
                // ✅ LOOP THEMES

                for (int j = 0; j < themeArr.length(); j++) {

                    JSONObject obj = themeArr.getJSONObject(j);

                    String Thumbpathsnail = obj.getString("Thumnail_Small");
                    String Bundlepath = obj.getString("Theme_Bundle");
                    String Infopath = obj.getString("Theme_Info");


                    // Theme_Info gets sound_path as its base here, as in the 66 list; with
                    // bundle_path "b/" and Theme_Bundle "t.zip" the bundle becomes "b/t.zip".
                    Thumbpathsnail = thumbSmallPath + Thumbpathsnail;
                    Bundlepath = bundlePath + Bundlepath;
                    Infopath = SoundPath + Infopath;

                    // obj is changed in place, so the themeArr saved below and allThemeArray hold
                    // the same prefixed objects, while every other key keeps the server's name and
                    // value.
                    obj.put("Thumnail_Small", Thumbpathsnail);
                    obj.put("Theme_Bundle", Bundlepath);
                    obj.put("Theme_Info", Infopath);
                    allThemeArray.put(obj);

                }

                // ✅ CATEGORY THEMES ALAG SAVE
                AssetFileStore.saveParticleJson(themeArr.toString(), Cat_Name);

            }

            // ✅ SAVE CATEGORIES
            AssetFileStore.saveParticleTabJson(allCategArray.toString());

            // ✅ SAVE SEARCH LIST
            AssetFileStore.saveParticleJson(allThemeArray.toString(), "searchlist");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the steps of parseWhatsNew66 for data.themes["70"], except that ti is copied without
     * a base path, an optional s field becomes SoundFile, and results go to the story save
     * methods.
     */
    public void parseWhatsNew70(JSONObject response) {

        try {

            // ✅ data → themes → 70
            JSONObject data = response.getJSONObject("data");
            JSONObject themesPath = data
                    .getJSONObject("themes_path");

            String bundlePath = themesPath.getString("bundle_path");
            String thumbBigPath = themesPath.getString("thumb_big_path");
            String thumbSmallPath = themesPath.getString("thumb_small_path");
            String soundPath = themesPath.getString("sound_path");

            themesPath.getString("category_path");


            JSONArray arr = data
                    .getJSONObject("themes")
                    .getJSONArray("70");

            /* ---------------- RESULT STORE ---------------- */

            JSONArray allCategArray = new JSONArray();
            JSONArray allThemeArray = new JSONArray();

            /* ---------------- LOOP CATEGORY ---------------- */

            for (int i = 0; i < arr.length(); i++) {

                JSONObject catObj = arr.getJSONObject(i);
                String catName = catObj.getString("cn");


                // New is handled as in the 66 list: kept out of the tab list, saved as newRelease,
                // still added to the searchlist.
                if (!catName.equalsIgnoreCase("New")) {

                    String Id = catObj.getString("Id");

                    String themes_total_count = "";
                    if (catObj.has("ttc")) {
                        themes_total_count = catObj.getString("ttc");
                    }


                    JSONObject cObj = new JSONObject();
                    cObj.put("Id", Id);
                    cObj.put("Cat_Name", catName);

                    if (!themes_total_count.equals("")) {
                        cObj.put("themes_total_count", themes_total_count);
                    }
                    allCategArray.put(cObj);
                }

                JSONArray themeArr = catObj.getJSONArray("themes");
                JSONArray categoryThemes = new JSONArray();

                for (int j = 0; j < themeArr.length(); j++) {

                    JSONObject obj = themeArr.getJSONObject(j);

                    JSONObject tObj = new JSONObject();

                    String Bundlepath = obj.getString("b");
                    String BigThumbpath = obj.getString("tb");
                    String Thumbpathsnail = obj.getString("ts");


                    // s is optional: when missing, getString throws, the catch leaves songFile
                    // null, and SoundFile becomes "" rather than a bare sound_path; with s "x.mp3"
                    // and sound_path "snd/" it becomes "snd/x.mp3".
                    String songFile = null;

                    try {
                        songFile = obj.getString("s");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Bundlepath = bundlePath + Bundlepath;
                    BigThumbpath = thumbBigPath + BigThumbpath;
                    Thumbpathsnail = thumbSmallPath + Thumbpathsnail;
                    songFile = songFile == null ? "" : soundPath + songFile;

                    tObj.put("Theme_Bundle", Bundlepath);
                    tObj.put("Thumnail_Big", BigThumbpath);
                    tObj.put("Thumnail_Small", Thumbpathsnail);
                    tObj.put("SoundFile", songFile);

                    // Id and ci must be numbers or numeric strings, or the whole 70 parse ends
                    // here.
                    tObj.put("Id", obj.getInt("Id"));
                    tObj.put("Cat_Id", obj.getInt("ci"));
                    tObj.put("App_Version", obj.getString("av"));
                    tObj.put("Theme_Name", obj.getString("tn"));
                    tObj.put("Theme_Info", obj.getString("ti"));


                    tObj.put("GameobjectName", obj.getString("g"));
                    tObj.put("Is_Preimum", obj.getString("ip"));
                    tObj.put("Theme_Counter", obj.getString("tc"));
                    tObj.put("isNewRealise", obj.getString("nr"));
                    tObj.put("Theme_lang", obj.getString("tl"));

                    allThemeArray.put(tObj);
                    categoryThemes.put(tObj);
                }

                if (!catName.equalsIgnoreCase("New")) {
                    AssetFileStore.saveStoryJson(categoryThemes.toString(), catName);

                } else {
                    AssetFileStore.saveStoryJson(categoryThemes.toString(), "newRelease");

                }

            }

            // ✅ SAVE CATEGORIES
            AssetFileStore.saveStoryTabJson(allCategArray.toString());

            // ✅ SAVE SEARCH LIST
            AssetFileStore.saveStoryJson(allThemeArray.toString(), "searchlist");

            Logger2.log("WhatsNewJson", allThemeArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a top-level newTheme array and a data category array, both fetched before any work, so
     * a response lacking either saves nothing. New-release items are prefixed in place and saved
     * as newRelease first. Each category's themes then get the same treatment and go through the
     * QuasaTix save methods.
     */
    public void parseNewReleaseResponse(JSONObject response, Context context) {
        try {

            /* ---------------- BASIC INFO ---------------- */

            String catImagePath = response.getString("category_path"); // used inside data
            String bundlePath = response.getString("bundle_path");
            String bigThumbPath = response.getString("thumb_big_path");
            String thumbSmallPath = response.getString("thumb_small_path");
            String SoundPath = response.getString("sound_path");

            /* ---------------- NEW RELEASE ARRAY ---------------- */

            JSONArray newThemeArray = response.getJSONArray("newTheme");
            JSONArray data = response.getJSONArray("data");

            // ✅ PREFIX PATHS OF NEW RELEASE THEMES
            for (int i = 0; i < newThemeArray.length(); i++) {

                JSONObject newObj = newThemeArray.getJSONObject(i);

                String Thumnail_Big = newObj.getString("Thumnail_Big");
                String Thumnail_Small = newObj.getString("Thumnail_Small");
                // SoundFile is required for each newTheme item; a missing key throws here and ends
                // the parse before newRelease is saved.
                String SoundFile = newObj.getString("SoundFile");




                try {
                    SoundFile = newObj.getString("SoundFile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Theme_Info gets the bundle_path base here, so "b/" plus "t.zip" gives "b/t.zip".
                // A null or empty value is stored as "" instead of a bare base, and since isNull
                // is also true for an absent key, a missing Theme_Info is added as "".
                if (!newObj.isNull("Theme_Info")) {
                    String Theme_Info = newObj.getString("Theme_Info");

                    if (Theme_Info.equals("")) {
                        newObj.put("Theme_Info", "");
                    } else {
                        Theme_Info = bundlePath + Theme_Info;
                        newObj.put("Theme_Info", Theme_Info);
                    }
                } else {
                    newObj.put("Theme_Info", "");
                }


                // An empty SoundFile still becomes the bare sound_path, unlike Theme_Info.
                newObj.put("Thumnail_Big", bigThumbPath + Thumnail_Big);
                newObj.put("Thumnail_Small", thumbSmallPath + Thumnail_Small);
                newObj.put("SoundFile", SoundPath + SoundFile);
            }

            // ✅ SAVE AS ARRAY
            AssetFileStore.saveQuasaTixModel(newThemeArray.toString(), "newRelease");

            /* ---------------- RESULT STORE ---------------- */

            JSONArray allCategArray = new JSONArray();
            JSONArray allThemeArray = new JSONArray();

            /* ---------------- LOOP CATEGORY ---------------- */

            for (int i = 0; i < data.length(); i++) {

                JSONObject catObj = data.getJSONObject(i);

                String Id = catObj.getString("Id");
                String Cat_Name = catObj.getString("Cat_Name");
                // Category_image is required in this parser; a missing one throws after newRelease
                // was saved, so newRelease is updated but the categories, tab list and searchlist
                // are not.
                String Category_image = catObj.getString("Category_image");

                String themes_total_count = "";
                if (catObj.has("themes_total_count")) {
                    themes_total_count = catObj.getString("themes_total_count");
                }




                // ✅ CATEGORY OBJECT
                JSONObject cObj = new JSONObject();
                cObj.put("Id", Id);
                cObj.put("Cat_Name", Cat_Name);
                cObj.put("Category_image", catImagePath + Category_image);

                if (!themes_total_count.equals("")) {
                    cObj.put("themes_total_count", themes_total_count);
                }

                allCategArray.put(cObj);


                /* ---------------- THEMES LOOP ---------------- */

                JSONArray themeArr = catObj.getJSONArray("themes");


                for (int j = 0; j < themeArr.length(); j++) {

                    JSONObject obj = themeArr.getJSONObject(j);

                    String Thumnail_Small = obj.getString("Thumnail_Small");
                    String Thumnail_Big = obj.getString("Thumnail_Big");
                    // All three file fields are required for each theme in data; Theme_Info alone
                    // may be null or absent.
                    String SoundFile = obj.getString("SoundFile");


                    Thumnail_Small = thumbSmallPath + Thumnail_Small;
                    Thumnail_Big = bigThumbPath + Thumnail_Big;
                    SoundFile = SoundPath + SoundFile;


                    if (!obj.isNull("Theme_Info")) {
                        String Theme_Info = obj.getString("Theme_Info");

                        if (Theme_Info.equals("")) {
                            obj.put("Theme_Info", "");
                        } else {
                            Theme_Info = bundlePath + Theme_Info;
                            obj.put("Theme_Info", Theme_Info);
                        }
                    } else {
                        obj.put("Theme_Info", "");
                    }

                    obj.put("Thumnail_Small", Thumnail_Small);
                    obj.put("Thumnail_Big", Thumnail_Big);
                    obj.put("SoundFile", SoundFile);

                    // Objects are changed in place, so the saved category array and the searchlist
                    // share the same prefixed values.
                    allThemeArray.put(obj);
                }

                // ✅ SAVE CATEGORY THEMES
                AssetFileStore.saveQuasaTixModel(themeArr.toString(), Cat_Name);
            }

            // ✅ SAVE CATEGORIES
            AssetFileStore.saveQuasaTixTabJson(allCategArray.toString());

            // ✅ SAVE SEARCH LIST
            AssetFileStore.saveQuasaTixModel(allThemeArray.toString(), "searchlist");
            Logger2.log("WhatsNewJson", allThemeArray.toString());
        } catch (JSONException e) {
            // Unlike the other parsers, this one also logs the error message before printing the
            // stack trace.
            Logger2.log("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uses the same top-level layout as parseNewReleaseResponse but saves through the category
     * save methods. Besides per-category files and a searchlist, it builds a randomlist of themes
     * outside a fixed set of category names. Missing thumbnails in newTheme, missing bundles and
     * missing category images do not end this parse.
     */
    public void parseRandomThemes(JSONObject response, Context context) {
        try {


            /* ---------------- BASIC INFO ---------------- */

            String catImagePath = response.getString("category_path"); // used inside data
            String bundlePath = response.getString("bundle_path");
            response.getString("thumb_big_path");
            String thumbSmallPath = response.getString("thumb_small_path");
            String SoundPath = response.getString("sound_path");

            /* ---------------- NEW RELEASE ARRAY ---------------- */

            JSONArray newThemeArray = response.getJSONArray("newTheme");

            for (int i = 0; i < newThemeArray.length(); i++) {

                JSONObject newObj = newThemeArray.getJSONObject(i);

                String Thumnail_Small = "";


                // A missing Thumnail_Small is caught and the key stays absent; only a present
                // value is prefixed.
                try {
                    Thumnail_Small = newObj.getString("Thumnail_Small");
                    newObj.put("Thumnail_Small", thumbSmallPath + Thumnail_Small);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String App_Version = "";
                String Theme_Bundle = "";

                // A missing or empty App_Version is left as it is; a non-empty one gets the
                // sound_path base, so "snd/" plus "v.mp3" gives "snd/v.mp3".
                if (!newObj.has("App_Version") || newObj.getString("App_Version")
                        .equalsIgnoreCase("")) {
                } else {
                    App_Version = newObj.getString("App_Version");
                    newObj.put("App_Version", SoundPath + App_Version);
                }

                // When Theme_Bundle is missing, the catch writes "" instead, so every newTheme
                // item leaves this loop with that key.
                try {
                    Theme_Bundle = newObj.getString("Theme_Bundle");
                    newObj.put("Theme_Bundle", bundlePath + Theme_Bundle);

                } catch (JSONException e) {
                    newObj.put("Theme_Bundle", "");
                    e.printStackTrace();
                }


            }

            // ✅ SAVE AS ARRAY
            AssetFileStore.saveCategoryJson(newThemeArray.toString(), "newRelease");

            /* ---------------- RESULT STORE ---------------- */
            JSONArray data = response.getJSONArray("data");

            // data is read only after newRelease is saved, so a response without data still
            // updates newRelease and nothing else.
            JSONArray allCategArray = new JSONArray();
            JSONArray allThemeArray = new JSONArray();
            // Collects, across all categories, the themes whose category is not in the excluded
            // list below.
            JSONArray randomAllTheme = new JSONArray();

            /* ---------------- LOOP CATEGORY ---------------- */
            for (int i = 0; i < data.length(); i++) {

                JSONObject catObj = data.getJSONObject(i);

                // Id and Cat_Name are required; Category_image and themes_total_count are optional
                // here.
                String Id = catObj.getString("Id");
                String Cat_Name = catObj.getString("Cat_Name");

                String themes_total_count = "";
                if (catObj.has("themes_total_count")) {
                    themes_total_count = catObj.getString("themes_total_count");
                }


                // ✅ CATEGORY OBJECT
                JSONObject cObj = new JSONObject();
                cObj.put("Id", Id);
                cObj.put("Cat_Name", Cat_Name);
                try {
                    // a missing or null image leaves the key out
                    if (catObj.has("Category_image") && !catObj.isNull("Category_image")) {
                        String categoryImage = catObj.getString("Category_image");
                        cObj.put("Category_image", catImagePath + categoryImage);
                    }
                } catch (JSONException e) {
                    // Runs only if reading the image fails after the checks pass, and then stores
                    // an empty image name.
                    cObj.put("Category_image", "");
                    e.printStackTrace();
                }

                if (!themes_total_count.equals("")) {
                    cObj.put("themes_total_count", themes_total_count);
                }
                allCategArray.put(cObj);


                /* ---------------- THEMES LOOP ---------------- */

                JSONArray themeArr = catObj.getJSONArray("themes");
                Logger2.log("TotalTheme",themeArr.toString());

                for (int j = 0; j < themeArr.length(); j++) {

                    JSONObject obj = themeArr.getJSONObject(j);

                    // Thumnail_Small is required for themes under data, though optional for
                    // newTheme items.
                    String Thumnail_Small = obj.getString("Thumnail_Small");


                    if (!obj.has("App_Version") || obj.getString("App_Version")
                            .equalsIgnoreCase("")) {
                    } else {
                        String appVersion = obj.getString("App_Version");
                        obj.put("App_Version", SoundPath + appVersion);
                    }

                    try {
                        String Theme_Bundle = obj.getString("Theme_Bundle");
                        obj.put("Theme_Bundle", bundlePath + Theme_Bundle);
                    } catch (JSONException e) {
                        // A missing Theme_Bundle becomes "", as in the newTheme loop.
                        obj.put("Theme_Bundle", "");
                        e.printStackTrace();
                    }

                    obj.put("Thumnail_Small", thumbSmallPath + Thumnail_Small);
                    allThemeArray.put(obj);

                    // The names are compared with equalsIgnoreCase, so a category named "reels" or
                    // "GOD" is excluded too; themes from every other category go into
                    // randomAllTheme.
                    if (!Cat_Name.equalsIgnoreCase("Reels") &&
                            !Cat_Name.equalsIgnoreCase("God") &&
                            !Cat_Name.equalsIgnoreCase("Festival") &&
                            !Cat_Name.equalsIgnoreCase("Islamic") &&
                            !Cat_Name.equalsIgnoreCase("Wish") &&
                            !Cat_Name.equalsIgnoreCase("Holiday") &&
                            !Cat_Name.equalsIgnoreCase("Christmas")

                    ) {
                        randomAllTheme.put(obj);
                    }

                }

                // ✅ SAVE SEARCH LIST AND CATEGORY THEMES
                AssetFileStore.saveCategoryJson(allThemeArray.toString(), "searchlist");
                // The searchlist is saved on every category pass, so each write holds all themes
                // seen so far and the last one holds them all; a failure in a later category
                // leaves the list as of the previous pass.
                AssetFileStore.saveCategoryJson(themeArr.toString(), Cat_Name);
            }
            // randomlist and the tab list are written only after every category has been parsed.
            AssetFileStore.saveCategoryJson(randomAllTheme.toString(), "randomlist");

            // ✅ SAVE CATEGORIES
            AssetFileStore.saveQuasaTixJson(allCategArray.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads a top-level data array, prefixes each theme's Theme_Bundle and Thumnail_Small in
     * place, and saves every category's themes through saveTransactionJson under its Cat_Name. All
     * five path keys must be present, or getString throws and nothing is saved.
     */
    public void parseSearchThemes(JSONObject response, Context context) {
        try {


            /* ---------------- BASIC INFO ---------------- */

            response.getString("category_path");
            String bundlePath = response.getString("bundle_path");
            response.getString("thumb_big_path");
            String thumbSmallPath = response.getString("thumb_small_path");
            response.getString("sound_path");

            /* ---------------- RESULT STORE ---------------- */
            JSONArray data = response.getJSONArray("data");

            JSONArray allCategArray = new JSONArray();
            JSONArray allThemeArray = new JSONArray();

            /* ---------------- LOOP CATEGORY ---------------- */
            for (int i = 0; i < data.length(); i++) {

                JSONObject catObj = data.getJSONObject(i);

                String Id = catObj.getString("Id");
                String Cat_Name = catObj.getString("Cat_Name");

                String themes_total_count = "";
                if (catObj.has("themes_total_count")) {
                    themes_total_count = catObj.getString("themes_total_count");
                }


                // ✅ CATEGORY OBJECT
                JSONObject cObj = new JSONObject();
                cObj.put("Id", Id);
                cObj.put("Cat_Name", Cat_Name);

                if (!themes_total_count.equals("")) {
                    cObj.put("themes_total_count", themes_total_count);
                }
                allCategArray.put(cObj);


                /* ---------------- THEMES LOOP ---------------- */

                JSONArray themeArr = catObj.getJSONArray("themes");
                Logger2.log("TotalTheme",themeArr.toString());

                for (int j = 0; j < themeArr.length(); j++) {

                    JSONObject obj = themeArr.getJSONObject(j);

                    // Both keys are required for each theme; every other key is kept as the server
                    // sent it.
                    String Theme_Bundle = obj.getString("Theme_Bundle");
                    String Thumnail_Small = obj.getString("Thumnail_Small");

                    Theme_Bundle = bundlePath + Theme_Bundle;
                    Thumnail_Small = thumbSmallPath + Thumnail_Small;

                    // Changing obj in place means the themeArr saved after this loop carries the
                    // prefixed paths.
                    obj.put("Theme_Bundle", Theme_Bundle);
                    obj.put("Thumnail_Small", Thumnail_Small);

                    allThemeArray.put(obj);
                }

                // ✅ SAVE CATEGORY THEMES
                AssetFileStore.saveTransactionJson(themeArr.toString(), Cat_Name);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
