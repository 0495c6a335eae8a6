package config;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A switch one screen writes through AppConfig is what the next screen reads, from any context. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void valueWrittenByOneScreenIsReadByAnother() {
        Activity onboarding = Robolectric.buildActivity(Activity.class).get();
        Context app = RuntimeEnvironment.getApplication();
        // OnBordingActivity accepts the policy; the splash reads it through from(..) with default "0".
        AppConfig.getInstance(onboarding).putString("accept_privacy_policy", "1");
        assertEquals("1", AppConfig.from(app).getString("accept_privacy_policy", "0"));
        // Never written: the subscription flag reads as the caller's default, unpaid.
        assertEquals("0", AppConfig.getInstance(app).getString("tag_beely_sub_active", "0"));
    }
}
