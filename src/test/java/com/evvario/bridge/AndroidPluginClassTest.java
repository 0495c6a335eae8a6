/*
 * Calls AndroidPluginClass's static entry points the way Unity's scripts do, passing a running
 * UnityPlayerMainActivity. Each test checks the screen the call opens, or the stored preference,
 * and the last message sent back through UnityPlayer.messages. setUp resets the static
 * redirectPending flag before building the activity, then drains the main looper and empties the
 * started-activity and message records, so each test sees only what its own calls produce. The
 * text tests type into rows, press Done and check that the same JSON shape comes back with only
 * the edited entries changed.
 */
package com.evvario.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.unity.activity.TextEditorActivityD;
import com.example.musicvideophotoeditior.unity.activity.TextEditorParticleActivityD;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PrefsManager;

/** What Unity's scripts call on the plugin: the text editors (J15) and the favourite toggle. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPluginClassTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UnityPlayerMainActivity unity;

    @Before
    public void setUp() {
        // Static, so a value left by an earlier test would otherwise carry over into this
        // activity's startup.
        UnityPlayerMainActivity.redirectPending = false;
        unity = Robolectric.buildActivity(UnityPlayerMainActivity.class).setup().get();
        // Runs anything the activity queued during setup before the records below are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        UnityPlayer.messages.clear();
    }

    /** Unity's call with the current activity, then the screen it starts. */
    private <T extends Activity> T open(Class<T> screen) {
        // Drains the looper so the activity start posted by the plugin call is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Builds the screen from the captured intent, so it receives exactly the extras the plugin
        // passed.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * getChildAt counts attached child views, not adapter positions, so this matches rows only
     * while all of them are laid out on screen.
     */
    private static void type(RecyclerView list, int row, String text) {
        ((EditText) list.getChildAt(row).findViewById(R.id.et_row_single)).setText(text);
    }

    private String lastMessage(String object) {
        // Checks that the last message is an EditText call on the given object, and returns its
        // payload, m[2].
        String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals(object + ".EditText", m[0] + "." + m[1]);
        return m[2];
    }

    @Test
    public void editedTextGoesBackToUnity() throws Exception {
        // Three lines go in; rows 0 and 2 are edited and row 1 must come back unchanged.
        AndroidPluginClass.SetTextData(unity, "{\"Bdate\":\"0\",\"Bmonth\":\"0\",\"data\":[\"Happy\",\"Birthday\",\"Anna\"]}");
        TextEditorActivityD editor = open(TextEditorActivityD.class);
        type(editor.groupRecyclerView, 0, "Merry");
        type(editor.groupRecyclerView, 2, "Tom");
        editor.findViewById(R.id.tvDone).performClick();

        JSONObject sent = new JSONObject(lastMessage("VideoMakerData"));
        assertEquals("[\"Merry\",\"Birthday\",\"Tom\"]", sent.getJSONArray("data").toString());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editedParticleTextGoesBackToUnity() throws Exception {
        // Two groups arrive: the particle text goes to groupList and the title to titleList, and
        // each must come back under its own key.
        AndroidPluginClass.EditInput(unity, "{\"_myTextData_particle\":{\"data\":[\"a\",\"b\"]},\"_myTextData_Title\":{\"data\":[\"Title\"]}}");
        TextEditorParticleActivityD editor = open(TextEditorParticleActivityD.class);
        type(editor.groupList, 1, "B");
        type(editor.titleList, 0, "New title");
        editor.findViewById(R.id.tvDone).performClick();

        JSONObject sent = new JSONObject(lastMessage("SelectImage"));
        assertEquals("[\"a\",\"B\"]", sent.getJSONObject("_myTextData_particle").getJSONArray("data").toString());
        assertEquals("[\"New title\"]", sent.getJSONObject("_myTextData_Title").getJSONArray("data").toString());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void favouriteTogglesTwice() {
        // Starts with one favourite already stored, so the toggle has to keep "Love" in place.
        PrefsManager.getInstance(app).putString("pref_fav_bundle", "Love");
        // a particle template open in the editor, its category list shown
        unity.loadCategoryList();
        unity.currentCategory2 = "Birthday";
        AndroidPluginClass.FavourtiteTemplateManager(unity);
        // The first call appends the current category with a "?" separator, "Love" becoming
        // "Love?Birthday"; the second call removes it again.
        assertEquals("Love?Birthday", PrefsManager.getInstance(app).getString("pref_fav_bundle", ""));
        AndroidPluginClass.FavourtiteTemplateManager(unity);
        assertEquals("Love", PrefsManager.getInstance(app).getString("pref_fav_bundle", ""));
        // The second message recorded across both calls must be the favourite-sprite call with
        // argument "1".
        assertArrayEquals(new String[]{"SettingController", "ChangefavouriteButtonSprite", "1"}, UnityPlayer.messages.get(1));
    }
}
