/*
 * Robolectric tests for FeedbackDetailedActivity, the survey form whose answers end up under the
 * "MBitUserFeedBackV97" node of the JSON file that FirebaseDatabase.file() returns. When no email
 * is stored, a submit starts an account picker for result, and only a RESULT_OK carrying an
 * account name writes the record and saves the email. With an email already stored, submits write
 * at once. The tests also check that an empty form is refused with a toast and that answers from a
 * cancelled submit do not carry over.
 */
package com.example.musicvideophotoeditior.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailedActivityTest {

    @Test
    public void answersAreStoredUnderThePickedAccount() throws Exception {
        FeedbackDetailedActivity feedback = Robolectric.buildActivity(FeedbackDetailedActivity.class).setup().get();
        // Choosing this radio button is what makes q1a read "Yes".
        feedback.findViewById(R.id.rb_QOneOne).performClick();
        feedback.findViewById(R.id.cb_Ans_Love).performClick();
        ((EditText) feedback.findViewById(R.id.edt_Ans)).setText("More songs");
        feedback.findViewById(R.id.tvSubmitFeedback).performClick();

        // With no stored email, the submit starts the account picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
        // The picker's answer carries the chosen account under KEY_ACCOUNT_NAME.
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));

        // The written file is parsed with Gson and the feedback node taken from its root.
        JsonObject sent = JsonParser.parseString(new String(Files.readAllBytes(FirebaseDatabase.file().toPath())))
                .getAsJsonObject().getAsJsonObject("MBitUserFeedBackV97");
        // The record's key is not fixed, so the single entry is taken whatever its key.
        JsonObject record = sent.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("user@example.com", record.get("email").getAsString());
        assertEquals("Yes", record.get("q1a").getAsString());
        // q3a is a comma-separated string of category slots, blank except the ticked Love, which
        // fills the second slot.
        assertEquals(", Love, , , , , , , , , , ", record.get("q3a").getAsString());
        assertEquals("More songs", record.get("q4a").getAsString());
        // The picked account is also saved to preferences, which lets later submits skip the
        // picker.
        assertEquals("user@example.com", app.util.PrefsManager.getInstance(feedback).getString("pref_key_email_id", ""));
    }

    @Test
    public void twoSubmissionsInOneSecondAreBothStored() throws Exception {
        // With the email already stored, each submit writes its record without starting the
        // picker.
        app.util.PrefsManager.getInstance(RuntimeEnvironment.getApplication()).putString("pref_key_email_id", "user@example.com");
        FeedbackDetailedActivity first = Robolectric.buildActivity(FeedbackDetailedActivity.class).setup().get();
        FeedbackDetailedActivity second = Robolectric.buildActivity(FeedbackDetailedActivity.class).setup().get();
        first.findViewById(R.id.cb_Ans_Love).performClick();
        second.findViewById(R.id.cb_Ans_Wedding).performClick();
        // Both submits run back to back, within the same second.
        first.findViewById(R.id.tvSubmitFeedback).performClick();
        second.findViewById(R.id.tvSubmitFeedback).performClick();
        JsonObject sent = JsonParser.parseString(new String(Files.readAllBytes(FirebaseDatabase.file().toPath())))
                .getAsJsonObject().getAsJsonObject("MBitUserFeedBackV97");
        // Two entries show the two records got different keys and neither overwrote the other.
        assertEquals(2, sent.size());
    }

    @Test
    public void emptyFormIsNotSentButOneTickedCategoryIs() {
        FeedbackDetailedActivity feedback = Robolectric.buildActivity(FeedbackDetailedActivity.class).setup().get();
        // Nothing has been chosen or typed yet.
        feedback.findViewById(R.id.tvSubmitFeedback).performClick();

        assertEquals(feedback.getString(R.string.empty_feedback), ShadowToast.getTextOfLatestToast());
        // The empty form starts no picker and writes no file.
        assertNull(shadowOf(feedback).getNextStartedActivityForResult());
        assertFalse(FirebaseDatabase.file().exists());

        feedback.findViewById(R.id.cb_Ans_Wedding).performClick();
        feedback.findViewById(R.id.tvSubmitFeedback).performClick();
        // A single ticked category is enough for the submit to go on to the picker.
        assertNotNull(shadowOf(feedback).getNextStartedActivityForResult());
    }

    @Test
    public void aSubmitAfterACancelledPickerSendsOnlyTheNewAnswers() throws Exception {
        FeedbackDetailedActivity feedback = Robolectric.buildActivity(FeedbackDetailedActivity.class).setup().get();
        feedback.findViewById(R.id.cb_Ans_Love).performClick();
        feedback.findViewById(R.id.tvSubmitFeedback).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
        // The first picker is cancelled, so nothing is written.
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

        // The second tap unticks Love, so the new submit has no categories, only the typed text.
        feedback.findViewById(R.id.cb_Ans_Love).performClick();
        ((EditText) feedback.findViewById(R.id.edt_Ans)).setText("More songs");
        feedback.findViewById(R.id.tvSubmitFeedback).performClick();
        picker = shadowOf(feedback).getNextStartedActivityForResult();
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));

        JsonObject sent = JsonParser.parseString(new String(Files.readAllBytes(FirebaseDatabase.file().toPath())))
                .getAsJsonObject().getAsJsonObject("MBitUserFeedBackV97");
        JsonObject record = sent.entrySet().iterator().next().getValue().getAsJsonObject();
        // No q3a field shows that the earlier ticked category was not sent.
        assertFalse(record.has("q3a"));
        assertEquals("More songs", record.get("q4a").getAsString());
    }
}
