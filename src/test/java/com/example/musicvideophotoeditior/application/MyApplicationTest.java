/*
 * Checks three MyApplication helpers: file names taken from paths, the JSON built for Unity's
 * template load, and first-launch bookkeeping kept in AppConfig.
 */
package com.example.musicvideophotoeditior.application;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileNameIsTheLastPathPart() {
        // The name is the text after the last slash, and a string with no slash comes back whole.
        assertEquals("song.mp3", MyApplication.getFileNameFromPath("https://s/sound/song.mp3"));
        assertEquals("song.mp3", MyApplication.getFileNameFromPath("song.mp3"));
    }

    /** The payload LoadWholeData gets for photos the user picked, with the particle chosen before. */
    @Test
    public void templateJsonCarriesPhotosSongAndChosenParticle() throws Exception {
        MyApplication.selectedParticleBundlePath = "/b/p1.unity3d";
        MyApplication.selectedPrefabName = "p1";
        // The "?"-separated photo list becomes the two-entry imagesPath array. The song path is
        // kept even though no file exists there, and AudioEndTime is 0 when no range is given.
        JSONObject json = new JSONObject(MyApplication.buildUnityTemplateJson(context, "/c/1.jpg?/c/2.jpg", "", "", "", "/s/missing.mp3"));
        assertEquals(2, json.getJSONArray("imagesPath").length());
        assertEquals("/c/2.jpg", json.getJSONArray("imagesPath").getString(1));
        assertEquals("/s/missing.mp3", json.getString("SongPath"));
        assertEquals("/b/p1.unity3d", json.getString("ParticleBundlePath"));
        assertEquals("p1", json.getString("PrefabName"));
        assertEquals(0, json.getLong("AudioEndTime"));
    }

    /** Home after the first-run screens: later starts are no longer new users, and launches are counted. */
    @Test
    public void firstLaunchIsCompletedAndLaunchesCounted() {
        Activity home = Robolectric.buildActivity(Activity.class).get();
        MyApplication app = MyApplication.getInstance();
        // Two setupFirstLaunch calls give a count of 2, and completing the first launch in between
        // stores "on" for tag_is_first_time_new.
        app.setupFirstLaunch(home);
        app.completeFirstLaunch(home);
        app.setupFirstLaunch(home);
        assertEquals(2, app.appLaunchCount);
        assertEquals("on", AppConfig.getInstance(home).getString("tag_is_first_time_new", "off"));
    }
}
