/*
 * Robolectric tests for SettingsActivity's rows. The notification row toggles
 * pref_is_notification_active between "1" and "0", and the rate-us dialog mails ratings below five
 * stars and sends five stars through the review flow to the store page. The about row opens
 * UpdateAppActivity, which shows a newer version and release notes stored in preferences and links
 * to the store.
 */
package com.example.musicvideophotoeditior.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.PrefsManager;
import start.Wait;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationRowTurnsNotificationsOnAndOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llt_notification).performClick();
        // The first tap turns notifications on, stored as "1".
        assertEquals("1", PrefsManager.getInstance(app).getString("pref_is_notification_active", ""));
        settings.findViewById(R.id.llt_notification).performClick();
        // The second tap turns them off again, stored as "0".
        assertEquals("0", PrefsManager.getInstance(app).getString("pref_is_notification_active", ""));
    }

    @Test
    public void fewerThanFiveStarsMailsFiveStarsGoToTheStore() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llt_rateUs).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ViewGroup stars = rating.findViewById(R.id.ll_container);
        // Child 1 is the second star, a rating below five.
        stars.getChildAt(1).performClick();
        rating.findViewById(R.id.txt_rate_us).performClick();
        // The mail intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The scheme-specific part of the mailto URI must be the address from the app's mail
        // string resource.
        assertEquals(app.getString(R.string.apero_mail_id), mail.getData().getSchemeSpecificPart());
        assertEquals("mailto", mail.getScheme());

        // Five stars: the in-app review, which has no Play Store here, so the store page
        stars.getChildAt(4).performClick();
        rating.findViewById(R.id.txt_rate_us).performClick();
        // The review flow finishes asynchronously and then stores rating_submit as "1", so the
        // test waits for it before checking the started activity.
        Wait.waitFor(() -> "1".equals(PrefsManager.getInstance(app).getString("rating_submit", "")));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutOffersTheStoredNewerVersion() {
        // The description holds '?'-separated fields; the first one is not shown and each later
        // one becomes a "* " line, so this value shows as "* Faster export\n* New fonts\n".
        PrefsManager.getInstance(app).putString("pref_key_latest_app_version", "2.5");
        PrefsManager.getInstance(app).putString("pref_key_description", "1?Faster export?New fonts");
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.llt_about).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, about).setup().get();

        // The stored 2.5 is offered as a newer version, so the update button is visible.
        assertEquals(View.VISIBLE, update.updateButton.getVisibility());
        assertEquals("* Faster export\n* New fonts\n", update.whatsNewText.getText().toString());
        // The version label must end with the stored version.
        assertTrue(((TextView) update.findViewById(R.id.tvVersionName)).getText().toString().endsWith("2.5"));
        update.updateButton.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
