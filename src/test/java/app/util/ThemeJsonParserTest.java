package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.model.MusicItem;
import app.model.PhotoStoryItem;
import model.BundleInfo;
import model.Category;

/**
 * Theme-server answers (the shape the server stand-in serves: base paths, then categories with their themes)
 * go through ThemeJsonParser into the cached JSON files, and the screens read them back through
 * AssetFileStore into models.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeJsonParserTest {

    /**
     * Spliced in right after each response's opening brace; every base ends in "/", so appending a
     * file name gives a full URL.
     */
    private static final String PATHS = "\"category_path\":\"http://s/cat/\",\"bundle_path\":\"http://s/bundle/\","
            + "\"thumb_big_path\":\"http://s/big/\",\"thumb_small_path\":\"http://s/small/\",\"sound_path\":\"http://s/sound/\"";

    private final Context context = RuntimeEnvironment.getApplication();

    /** Home and see-all (Application_Id 103): categories and their photo stories. */
    @Test
    public void homeResponseBecomesCategoriesAndStories() throws Exception {
        // Theme_Info holds JSON inside a string, so its quotes are escaped twice: \\\" in Java
        // becomes \" in the outer JSON, and that becomes " inside the parsed string.
        String themeInfo = "{\\\"theme_type\\\":\\\"particle\\\",\\\"with_img\\\":\\\"with_img\\\",\\\"no_of_img\\\":\\\"3\\\","
                + "\\\"tran_path\\\":\\\"http://s/bundle/tran_love.unity3d\\\",\\\"tran_pref\\\":\\\"tran_love \\\","
                + "\\\"particle_path\\\":\\\"http://s/bundle/part_hearts.unity3d\\\",\\\"particle_pref\\\":\\\"part_hearts\\\"}";
        // An empty newTheme array and a single category with a single theme keep every index below
        // at 0.
        new ThemeJsonParser().parseRandomThemes(new JSONObject("{" + PATHS + ",\"newTheme\":[],\"data\":["
                + "{\"Id\":\"31\",\"Cat_Name\":\"Love\",\"Category_image\":\"cat_love.png\",\"themes_total_count\":\"1\",\"themes\":["
                + "{\"Id\":1001,\"Cat_Id\":\"31\",\"Theme_Name\":\"Love Sparkle\",\"SoundName\":\"Love Sparkle\","
                + "\"GameobjectName\":\"love_sparkle\",\"Is_Preimum\":\"0\",\"Theme_Counter\":\"120\",\"App_Version\":\"love.wav\","
                + "\"Theme_Bundle\":\"love_sparkle.zip\",\"Thumnail_Small\":\"love.jpg\",\"Theme_Info\":\"" + themeInfo + "\"}]}]}"), context);

        ArrayList<Category> categories = AssetFileStore.parseCategoriesWithImage(AssetFileStore.readQuasaTixJson());
        assertEquals("Love", categories.get(0).getName());
        // Category image URL = category_path + Category_image.
        assertEquals("http://s/cat/cat_love.png", categories.get(0).getImageUrl());

        ArrayList<PhotoStoryItem> stories = AssetFileStore.parseTransitionItems(
                AssetFileStore.readQuasaTixModelJson("Love"), context, "1");
        PhotoStoryItem story = stories.get(0);
        assertEquals("particle", story.getThemeType());
        assertEquals("with_img", story.getImageMode());
        // The zip URL comes from bundle_path + Theme_Bundle, and the song URL from sound_path +
        // App_Version rather than SoundName.
        assertEquals("http://s/bundle/love_sparkle.zip", story.getImageZipUrl());
        assertEquals("http://s/sound/love.wav", story.getSongUrl());
        assertEquals("http://s/small/love.jpg", story.getThumbUrl());
        // tran_pref is "tran_love " with a trailing space, so this check requires the name to be
        // trimmed.
        assertEquals("tran_love", story.getTransitionPrefabName());
        // The local path keeps only the last part of tran_path, "tran_love.unity3d", placed under
        // the transition directory.
        assertEquals(AssetFileStore.getTransecationDir() + "/tran_love.unity3d", story.getEncryptedTransitionPath());
        assertEquals(AssetFileStore.getParticlesDir() + "/part_hearts.unity3d", story.getEncryptedParticlePath());
        // The same theme is also written to the "searchlist" cache, which yields exactly one item.
        assertEquals(1, AssetFileStore.parseTransitionItems(AssetFileStore.readQuasaTixModelJson("searchlist"), context, "1").size());
    }

    /** Song themes and the music picker (Application_Id 5). */
    @Test
    public void songThemeResponseBecomesMusicItems() throws Exception {
        new ThemeJsonParser().parseNewReleaseResponse(new JSONObject("{" + PATHS + ",\"newTheme\":[],\"data\":["
                + "{\"Id\":\"61\",\"Cat_Name\":\"Love Songs\",\"Category_image\":\"songs.png\",\"themes_total_count\":\"1\",\"themes\":["
                + "{\"Id\":4001,\"Cat_Id\":\"61\",\"Theme_Name\":\"Dil\",\"GameobjectName\":\"dil\",\"App_Version\":\"dil\","
                + "\"Theme_Info\":\"dil.mbit\",\"SoundFile\":\"dil.wav\",\"sound_size\":\"16044\",\"Thumnail_Small\":\"dil.jpg\","
                + "\"Thumnail_Big\":\"dil.jpg\"}]}]}"), context);

        // Song categories are read back from the category JSON, and each tab is looked up by its
        // Cat_Name.
        assertEquals("Love Songs", AssetFileStore.parseCategories(AssetFileStore.getCategoryJson()).get(0).getName());
        MusicItem song = AssetFileStore.parseSoundThemes(AssetFileStore.getTabJson("Love Songs"), context).get(0);
        // The numeric Id 4001 comes back as the string "4001".
        assertEquals("4001", song.getId());
        // Song audio comes from SoundFile, and the mbit URL from Theme_Info under bundle_path.
        assertEquals("http://s/sound/dil.wav", song.getRemotePath());
        assertEquals("http://s/bundle/dil.mbit", song.getMbitUrl());
        assertEquals(AssetFileStore.getParticlesDir() + "/dil.mbit", song.getMbitPath());
        // The string "16044" comes back as a number of bytes.
        assertEquals(16044, song.getSizeBytes());
    }

    /** Particle store (Application_Id 66): tabs, then each tab's bundles. */
    @Test
    public void particleResponseBecomesBundles() throws Exception {
        // A "Success" message with data is the case that writes the tab list and each tab's
        // bundles.
        new ThemeJsonParser().parseCategoryList(new JSONObject("{\"message\":\"Success\"," + PATHS + ",\"data\":["
                + "{\"Id\":\"51\",\"Cat_Name\":\"Neon\",\"Category_image\":\"neon.png\",\"themes_total_count\":\"1\",\"themes\":["
                + "{\"Id\":3001,\"GameobjectName\":\"hearts\",\"Theme_Name\":\"Hearts\",\"Is_Preimum\":\"1\",\"Theme_Bundle\":\"hearts.mbit\","
                + "\"Theme_Info\":\"hearts.wav\",\"Thumnail_Small\":\"hearts.png\",\"Thumnail_Big\":\"big.png\"}]}]}"), context);

        assertEquals("Neon", AssetFileStore.parseCategories(AssetFileStore.readParticleTabJson()).get(0).getName());
        BundleInfo bundle = AssetFileStore.parseThemes(AssetFileStore.readParticleJson("Neon"), context).get(0);
        assertEquals("hearts", bundle.getPrefbName());
        assertEquals("http://s/bundle/hearts.mbit", bundle.getBundlePath());
        // For particles, Theme_Info supplies the sound file and Theme_Bundle the bundle, the
        // reverse of the song case above.
        assertEquals(AssetFileStore.getParticlesDir() + "/hearts.mbit", bundle.getEncryptedPath());
        assertEquals("http://s/sound/hearts.wav", bundle.getSoundPath());
        // Is_Preimum is kept as the string "1", not converted.
        assertEquals("1", bundle.getIsPro());
    }

    /** "Not change in theme" keeps the cached particle files as they were. */
    @Test
    public void unchangedParticleResponseWritesNothing() throws Exception {
        // The response has no data array, and the null read shows no tab file was written.
        new ThemeJsonParser().parseCategoryList(new JSONObject("{\"message\":\"Not change in theme\"," + PATHS + "}"), context);
        assertNull(AssetFileStore.readParticleTabJson());
    }

    /** Screens save a category's list and read it back by its tab title; "What's New" is stored as WhatsNew. */
    @Test
    public void cachedCategoryJsonRoundTrips() {
        // Saved under "WhatsNew" but read by the title "What's New"; a title with no saved file
        // reads back as null.
        AssetFileStore.saveCategoryJson("[{\"Id\":7}]", "WhatsNew");
        assertEquals("[{\"Id\":7}]", AssetFileStore.readQuasaTixModelJson("What's New"));
        assertNull(AssetFileStore.readQuasaTixModelJson("Missing"));
    }
}
