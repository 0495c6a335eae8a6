/*
 * A settings screen whose rows all send clicks to one onClick that dispatches by view id, bumping
 * a shared MyApplication counter first. The notification switch is set from isNotificationEnabled
 * on create and on every resume, and its listener stores "1" or "0" in PrefsManager. Sharing calls
 * AppOpenManager.M(true), sets a flag, and the next onResume calls M(false) after a two-second
 * delay. The activity registers itself in MyApplication.settingsActivity for its lifetime. The
 * About row goes through checkForUpdate to UpdateAppActivity.
 */
package com.example.musicvideophotoeditior.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.dialog.RatingDialog;
import app.ui.dialog.CountryLanguageDialog;
import app.util.Logger2;
import app.util.PrefsManager;

import com.ads.control.admob.AppOpenManager;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.example.musicvideophotoeditior.languagedilog.LanguageActivity;
import com.smarteist.autoimageslider.SliderView;
import com.videoeditor.musicvideo.statusmaker.R;

import androidx.core.app.NotificationManagerCompat;

import androidx.appcompat.app.AppCompatDelegate;
import delegate.DelegateWrapper;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;

    public Switch notificationSwitch;

    public SliderView adSlider;
    /**
     * Set only by shareApp and cleared by the first onResume after it, so the delayed M(false)
     * runs once per share.
     */
    public boolean sharing = false;
    public DelegateWrapper delegate;

    public final void shareApp() {
        // Paired with the M(false) call posted from onResume once the user comes back from the
        // share sheet.
        AppOpenManager.getInstance().M(true);
        sharing = true;

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://app.adjust.com/YOUR_TRACKER_TOKEN?label=ExampleApp");
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the locale on the current resources configuration. On API 25 and below it pushes the
     * change with updateConfiguration; on newer versions it builds a configuration context from
     * the application context.
     */
    public final void setAppLocale(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT > 25) {
            this.getApplicationContext().createConfigurationContext(config);
        } else {
            resources.updateConfiguration(config, displayMetrics);
        }
    }



    /**
     * On API 25 and below, the override's locale is applied to the resources before the framework
     * receives the override; newer versions only pass it through.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT <= 25)
        {
            setAppLocale(overrideConfiguration.locale);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Runs from both onCreate and onResume. In onCreate it runs before setupListeners, so the
     * first setChecked writes nothing. On later resumes, a changed state fires the switch listener
     * and rewrites the stored preference.
     */
    public final void init() {
        if (isNotificationEnabled(SettingsActivity.this)) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
    }

    @Override
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new DelegateWrapper(super.getDelegate());
        }
        return delegate;
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().remainingAdDelay++;
        finish();
    }

    @Override
    public void onClick(View v) {
        // The counter is bumped for every registered row, before the id is dispatched.
        MyApplication.getInstance().remainingAdDelay++;

        switch (v.getId()) {
            case R.id.llt_app_language:
                // Opens the language screen with "isPreview" set to true and finishes this screen,
                // so back does not return here.
                Intent intent=new Intent(SettingsActivity.this, LanguageActivity.class);
                intent.putExtra("isPreview", true);
                startActivity(intent);
                finish();
                break;
            case R.id.llt_notification:
                // Toggling goes through the switch's change listener, so clicking the row and
                // flipping the switch share the same preference write.
                notificationSwitch.toggle();
                break;
            case R.id.llt_feedback:
                sendFeedback();
                break;
            case R.id.llt_rateUs:
                new RatingDialog(this, 0).show();
                break;
            case R.id.llt_mycreation:
                startActivity(new Intent(SettingsActivity.this, MyCreation.class));
                break;
            case R.id.llt_share_app:
                shareApp();
                break;
            case R.id.llt_about:
                openAbout();
                break;
            case R.id.llt_themeLanguage:
                CountryLanguageDialog.newInstance(false, false, false, false).show(getSupportFragmentManager(), "LanguageDialog");
                break;
        }
    }
    public VideoView videoView;
    public int videoPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_activity);
        // The matching check in onDestroy clears this field only if it still points to this
        // instance, so destroying an older instance cannot erase a newer one's registration.
        MyApplication.getInstance().settingsActivity = this;
        initViews();
        init();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        if (MyApplication.getInstance().settingsActivity == this) {
            MyApplication.getInstance().settingsActivity = null;
        }
        super.onDestroy();
    }


    /**
     * Pauses playback and stores the position, which onResume seeks back to before restarting;
     * both steps are skipped while videoView is null.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            videoPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        init();

        if (sharing) {
            sharing = false;
            // The Handler binds to the main thread's looper; M(false) runs 2000 ms after this
            // resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppOpenManager.getInstance().M(false);
                }
            }, 2000);
        }
        if (videoView != null) {
            videoView.seekTo(videoPosition);
            Log.d("RESUME-POS", String.valueOf(videoPosition));
            videoView.start();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    public final void setupListeners() {
        findViewById(R.id.llt_notification).setOnClickListener(this);
        findViewById(R.id.llt_feedback).setOnClickListener(this);
        findViewById(R.id.llt_rateUs).setOnClickListener(this);
        findViewById(R.id.llt_mycreation).setOnClickListener(this);
        findViewById(R.id.llt_share_app).setOnClickListener(this);
        findViewById(R.id.llt_about).setOnClickListener(this);
        findViewById(R.id.llt_themeLanguage).setOnClickListener(this);
        findViewById(R.id.llt_app_language).setOnClickListener(this);

        // Stores the strings "1" and "0" rather than booleans. Switching on also sets
        // isHomeAdShowable to true; switching off leaves that flag unchanged.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsManager.getInstance(SettingsActivity.this).putString("pref_is_notification_active", "1");
                    MyApplication.getInstance().isHomeAdShowable = true;
                } else {
                    PrefsManager.getInstance(SettingsActivity.this).putString("pref_is_notification_active", "0");
                }

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void initViews() {
        adSlider = findViewById(R.id.slideAdView);
        toolbar = findViewById(R.id.aToolbar);
        notificationSwitch = findViewById(R.id.swNotification);
        // Tints the switch track with semi-transparent white, replacing the track's own colour
        // through SRC_IN.
        notificationSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#4Dffffff"), PorterDuff.Mode.SRC_IN);
        TextView versionText = findViewById(R.id.tvAppVer);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version name is parsed as a float, so "1.10" is shown as "1.1". A name with two
            // dots, such as "1.2.3", throws NumberFormatException, which this catch does not
            // cover.
            float curVer = Float.parseFloat(info.versionName);
            versionText.setText(curVer + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts UpdateAppActivity whenever the package lookup and float parsing succeed; that screen
     * does its own version comparison.
     */
    public final void checkForUpdate() {

        Logger2.debug("checkForUpdate", "checkForUpdate call");

        float curVer;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

            curVer = Float.parseFloat(info.versionName);
            float newVer = Float.parseFloat(PrefsManager.getInstance(this).getString("pref_key_latest_app_version", curVer + ""));
            Intent intent = new Intent(this, UpdateAppActivity.class);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * On API 23 and up, reports whether this app's package is among the enabled notification
     * listener packages; older versions always report true.
     */
    public boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return NotificationManagerCompat.getEnabledListenerPackages(context.getApplicationContext()).contains(context.getApplicationContext().getPackageName());
        }
        return true;
    }

    public final void sendFeedback() {
        startActivity(new Intent(this, FeedbackDetailedActivity.class));
    }

    /**
     * The About row therefore lands on UpdateAppActivity through checkForUpdate.
     */
    public final void openAbout() {
        checkForUpdate();

    }
}
