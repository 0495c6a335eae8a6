package com.example.musicvideophotoeditior.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.languagedilog.LanguageActivity;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;

/** The launcher's splash: the interstitial stand-in loads, shows and closes, then the next screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A fresh install in a new process: no redirect taken yet, first-run switches unset.
        UnityPlayerMainActivity.redirectPending = false;
        AppConfig.getInstance(app).putString("tag_is_first_time_new", "off");
        AppConfig.getInstance(app).putString("accept_privacy_policy", "0");
    }

    private Intent launch(Intent intent) {
        Robolectric.buildActivity(UnityPlayerMainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private void laterStart() {
        AppConfig.getInstance(app).putString("tag_is_first_time_new", "on");
        AppConfig.getInstance(app).putString("accept_privacy_policy", "1");
    }

    @Test
    public void firstRunOpensTheLanguageScreen() {
        assertEquals(LanguageActivity.class.getName(), launch(launcher()).getComponent().getClassName());
    }

    @Test
    public void laterStartOpensHome() {
        laterStart();
        Intent next = launch(launcher());
        assertEquals(HomeMainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("details"));
    }

    @Test
    public void pushOpensHomeWithItsDetails() {
        laterStart();
        Intent next = launch(launcher().putExtra("isFromNotification", "{\"model\":\"video\"}"));
        assertEquals(HomeMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"model\":\"video\"}", next.getStringExtra("details"));
        // Tapped again while the app still runs
        next = launch(launcher().putExtra("isFromNotification", "{\"model\":\"text\"}"));
        assertEquals("{\"model\":\"text\"}", next.getStringExtra("details"));
    }

    @Test
    public void particleDeepLinkOpensTheParticleStore() {
        laterStart();
        Intent next = launch(launcher().putExtra("deeplinkurl", "https://x/particlevideo"));
        assertEquals(MaterialParticleEffectActivity.class.getName(), next.getComponent().getClassName());
    }
}
