/*
 * Robolectric tests of the language, intro and onboarding screens, each built directly rather than
 * reached by navigation. Each test checks its effect through stored preferences or AppConfig
 * values, the UnityPlayer.messages log, or the next intent the application recorded. setUp puts
 * accept_privacy_policy back to "0", builds the Unity activity, drains the looper and then clears
 * recorded intents and messages, so whatever a test reads first was produced by that test.
 */
package com.example.musicvideophotoeditior.intro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.languagedilog.LanguageActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PrefsManager;
import config.AppConfig;

/** The first-run screens after the splash: language, then intro, then onboarding, then Home. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resetting to "0" lets the onboarding test see the value flip to "1" on the last click
        // only.
        AppConfig.getInstance(app).putString("accept_privacy_policy", "0");
        // The editor activity the first-run screens expect under them; its splash redirect is dropped.
        Robolectric.buildActivity(UnityPlayerMainActivity.class).setup();
        // The looper is drained before clearing so that any start the Unity activity posts is
        // already recorded and then discarded, rather than arriving after the clear.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        UnityPlayer.messages.clear();
    }

    @Test
    public void choosingALanguageSavesItTellsUnityAndOpensIntro() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Spanish is picked first, and the values are checked only after Done, which is the click
        // that leads to the save.
        language.findViewById(R.id.language_spanish_layout).performClick();
        language.findViewById(R.id.img_btn_done).performClick();

        assertEquals("Spanish", PrefsManager.getInstance(app).getString("pref_key_selected_langugae", ""));
        assertEquals("es", PrefsManager.getInstance(app).getString("pref_key_langugage_code", ""));
        // Index 0 is the first message since setUp cleared the log, so SetLanguage must be the
        // first thing sent.
        assertArrayEquals(new String[]{"SetLanguage", "ChangeLanguage", "Spanish"}, UnityPlayer.messages.get(0));
        assertEquals(IntroStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introOpensWhenNoEditorIsRegistered() {
        // With no editor registered, the intro activity must record itself on MyApplication.
        MyApplication.getInstance().unityPlayerActivity = null;
        IntroStartActivity intro = Robolectric.buildActivity(IntroStartActivity.class).setup().get();
        assertSame(intro, MyApplication.getInstance().introStartActivity);
    }

    @Test
    public void lastOnboardingNextAcceptsThePolicyAndOpensHome() {
        OnBordingActivity onboarding = Robolectric.buildActivity(OnBordingActivity.class).setup().get();
        onboarding.findViewById(R.id.button).performClick();
        // After two clicks the policy flag is still "0", so the earlier Next presses do not accept
        // it.
        onboarding.findViewById(R.id.button).performClick();
        assertEquals("0", AppConfig.getInstance(app).getString("accept_privacy_policy", "0"));

        // The third click is the last Next; it stores "1" and starts Home.
        onboarding.findViewById(R.id.button).performClick();
        assertEquals("1", AppConfig.getInstance(app).getString("accept_privacy_policy", "0"));
        assertEquals(HomeMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
