/*
 * Shows seven language rows, keeps exactly one of them selected, and on confirm saves the chosen
 * language name and code to preferences, sets the default locale, passes the name to the Unity
 * player and opens the next screen. onCreate sets up preferences, the preview flag and the ad
 * container. initViews then restores the saved selection and attaches the click handlers. The
 * isPreview extra picks the flow. When true, the screen works as a settings page: confirming
 * rebuilds the home screen and back returns to settings. When false, it is a startup step that
 * leads to the intro screen. The application singleton holds a reference to this screen until it
 * is destroyed.
 */
package com.example.musicvideophotoeditior.languagedilog;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.ads.control.admob.AppOpenManager;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.intro.IntroStartActivity;
import com.example.musicvideophotoeditior.setting.SettingsActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import delegate.DelegateWrapper;

import java.util.Locale;

import config.AppConfig;
import localization.LocaleHelper;
import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;

public class LanguageActivity extends AppCompatActivity {
    public ImageView backImageView;
    public ImageView doneImageView;
    /**
     * Read from the "isPreview" intent extra in onCreate and read again by applyLocale,
     * onBackPressed and the back-arrow visibility check.
     */
    public boolean isPreview = false;
    /**
     * The selected state of these rows is the only record of the user's choice until the done
     * button is pressed.
     */
    public RelativeLayout englishLayout, spanishLayout, portugueseLayout, koreanLayout, vietnameseLayout, hindiLayout, chineseLayout;

    /**
     * Each select method marks its own row and clears the other six, so confirmLanguage always
     * finds exactly one selected row. The order of the calls does not matter because all seven are
     * set every time.
     */
    private void selectEnglish(View view) {
        this.englishLayout.setSelected(true);
        this.koreanLayout.setSelected(false);
        this.portugueseLayout.setSelected(false);
        this.spanishLayout.setSelected(false);
        this.chineseLayout.setSelected(false);
        this.hindiLayout.setSelected(false);
        this.vietnameseLayout.setSelected(false);
    }

    private void selectSpanish(View view) {
        this.englishLayout.setSelected(false);
        this.portugueseLayout.setSelected(false);
        this.spanishLayout.setSelected(true);
        this.koreanLayout.setSelected(false);
        this.chineseLayout.setSelected(false);
        this.hindiLayout.setSelected(false);
        this.vietnameseLayout.setSelected(false);
    }

    private void selectHindi(View view) {
        this.hindiLayout.setSelected(true);
        this.englishLayout.setSelected(false);
        this.portugueseLayout.setSelected(false);
        this.spanishLayout.setSelected(false);
        this.chineseLayout.setSelected(false);
        this.koreanLayout.setSelected(false);
        this.vietnameseLayout.setSelected(false);
    }

    private void selectChinese(View view) {
        this.chineseLayout.setSelected(true);
        this.hindiLayout.setSelected(false);
        this.englishLayout.setSelected(false);
        this.portugueseLayout.setSelected(false);
        this.spanishLayout.setSelected(false);
        this.koreanLayout.setSelected(false);
        this.vietnameseLayout.setSelected(false);
    }

    private void selectPortuguese(View view) {
        this.englishLayout.setSelected(false);
        this.portugueseLayout.setSelected(true);
        this.spanishLayout.setSelected(false);
        this.chineseLayout.setSelected(false);
        this.hindiLayout.setSelected(false);
        this.koreanLayout.setSelected(false);
        this.vietnameseLayout.setSelected(false);
    }

    private void selectKorean(View view) {
        this.koreanLayout.setSelected(true);
        this.englishLayout.setSelected(false);
        this.portugueseLayout.setSelected(false);
        this.spanishLayout.setSelected(false);
        this.chineseLayout.setSelected(false);
        this.hindiLayout.setSelected(false);
        this.vietnameseLayout.setSelected(false);
    }

    /**
     * Same pattern as the other select methods, with the selected row set last.
     */
    private void selectVietnamese(View view) {
        this.koreanLayout.setSelected(false);
        this.englishLayout.setSelected(false);
        this.portugueseLayout.setSelected(false);
        this.spanishLayout.setSelected(false);
        this.chineseLayout.setSelected(false);
        this.hindiLayout.setSelected(false);
        this.vietnameseLayout.setSelected(true);
    }

    /**
     * Assigned in onCreate before initViews runs, and initViews reads it at once, so that order
     * must be kept.
     */
    public PrefsManager preferences;
    /**
     * Loaded in initViews with the defaults "English" and "en" when nothing has been saved yet.
     */
    public String selectedLanguage;
    public String languageCode;
    /**
     * Created on the first getDelegate call and returned on every later call.
     */
    public DelegateWrapper delegateWrapper;

    /**
     * Checks the rows in a fixed order and acts on the first selected one. It stores the display
     * name and the two-letter code, sets both the JVM default locale and LocaleHelper's locale,
     * then calls the Unity object "SetLanguage" method "ChangeLanguage" with the language name. If
     * no row is selected, locale stays null and is passed to applyLocale as null.
     */
    private void confirmLanguage(View view) {
        Locale locale = null;
        if (this.koreanLayout.isSelected()) {
            // Example: the Korean row stores "Korean" and "ko" and builds the ko_KR locale.
            preferences.putString("pref_key_selected_langugae", "Korean");
            preferences.putString("pref_key_langugage_code", "ko");
            locale = new Locale("ko", "KR");
            Locale.setDefault(locale);
            LocaleHelper.setLocale(locale);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Korean");
        } else if (this.englishLayout.isSelected()) {
            preferences.putString("pref_key_selected_langugae", "English");
            preferences.putString("pref_key_langugage_code", "en");
            Locale.setDefault(new Locale("en", "US"));
            locale = new Locale("en", "US");
            Locale.setDefault(locale);
            LocaleHelper.setLocale(locale);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "English");
        } else if (this.portugueseLayout.isSelected()) {
            preferences.putString("pref_key_selected_langugae", "Portuguese");
            preferences.putString("pref_key_langugage_code", "pt");
            locale = new Locale("pt", "BR");
            LocaleHelper.setLocale(locale);
            Locale.setDefault(locale);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Portuguese");
        } else if (this.spanishLayout.isSelected()) {
            preferences.putString("pref_key_selected_langugae", "Spanish");
            preferences.putString("pref_key_langugage_code", "es");
            locale = new Locale("es", "ES");
            LocaleHelper.setLocale(locale);
            Locale.setDefault(locale);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Spanish");
        } else if (this.vietnameseLayout.isSelected()) {
            // initViews compares against this exact string "vietname", while Unity receives
            // "Vietnamese". Changing only one side would stop the Vietnamese row from being
            // restored on the next visit.
            preferences.putString("pref_key_selected_langugae", "vietname");
            preferences.putString("pref_key_langugage_code", "vi");
            locale = new Locale("vi", "VN");
            LocaleHelper.setLocale(locale);
            Locale.setDefault(locale);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Vietnamese");
        } else if (this.hindiLayout.isSelected()) {
            preferences.putString("pref_key_selected_langugae", "Hindi");
            preferences.putString("pref_key_langugage_code", "hi");
            locale = new Locale("hi", "hi");
            LocaleHelper.setLocale(locale);
            Locale.setDefault(locale);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Hindi");
        } else if (this.chineseLayout.isSelected()) {
            preferences.putString("pref_key_selected_langugae", "Chinese");
            preferences.putString("pref_key_langugage_code", "zh");
            locale = new Locale("zh", "zh");
            LocaleHelper.setLocale(locale);
            Locale.setDefault(locale);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Chinese");
        }
        // Runs after whichever branch was taken, so navigation happens even when no row matched.
        applyLocale(locale);
    }

    /**
     * Gives the Unity activity, if one exists, a configuration that carries only the new locale.
     * In preview mode it finishes any existing home activity, starts a new HomeMainActivity and
     * finishes this screen, so home is rebuilt under the new locale. Otherwise it starts
     * IntroStartActivity without finishing this screen, which stays on the back stack.
     */
    public void applyLocale(Locale locale) {
        if (MyApplication.getInstance().unityPlayerActivity != null) {
            // A fresh Configuration is built, so only its locale field is set and every other
            // field keeps the constructor's defaults.
            Configuration config = new Configuration();
            config.locale = locale;
            MyApplication.getInstance().unityPlayerActivity.onConfigurationChanged(config);
        }
        if (this.isPreview) {
            if (MyApplication.homeActivity != null) {
                MyApplication.homeActivity.finish();
            }
            Intent moService = new Intent(this, HomeMainActivity.class);
            startActivity(moService);
            finish();
        } else {
            Intent moService2 = new Intent(this, IntroStartActivity.class);
            startActivity(moService2);
        }
    }

    /**
     * On API 26 and above, the changed configuration goes to createConfigurationContext. On API 25
     * and below, the activity's resources are updated in place.
     */
    public final void updateLocale(Locale locale) {
        // The display metrics are only needed by the updateConfiguration call in the older branch.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT > 25) {
            configuration.setLocale(locale);
            getApplicationContext().createConfigurationContext(configuration);
            return;
        }
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Binds every view before touching it and needs preferences to be set first. It restores the
     * saved row and only then attaches the click listeners.
     */
    public final void initViews() {
        this.backImageView = findViewById(R.id.ivback);
        this.doneImageView = findViewById(R.id.img_btn_done);
        this.englishLayout = findViewById(R.id.language_english_layout);
        this.spanishLayout = findViewById(R.id.language_spanish_layout);
        this.chineseLayout = findViewById(R.id.language_chines_layout);
        this.hindiLayout = findViewById(R.id.language_hindi_layout);
        this.portugueseLayout = findViewById(R.id.language_portuguese_layout);
        this.koreanLayout = findViewById(R.id.language_korean_layout);
        this.vietnameseLayout = findViewById(R.id.language_vietnamese_layout);
        // English is marked first, so if the stored name matches none of the seven strings below,
        // English stays the selected row.
        this.englishLayout.setSelected(true);
        this.backImageView.setOnClickListener(v -> onBackButtonClicked(v));
        // On a first launch nothing is stored, so the defaults "English" and "en" lead into the
        // English branch.
        this.selectedLanguage = this.preferences.getString("pref_key_selected_langugae", "English");
        this.languageCode = this.preferences.getString("pref_key_langugage_code", "en");
        // The comparisons ignore case, so a stored "english" also restores the English row.
        if (this.selectedLanguage.equalsIgnoreCase("English")) {
            this.englishLayout.setSelected(true);
            this.portugueseLayout.setSelected(false);
            this.spanishLayout.setSelected(false);
            this.chineseLayout.setSelected(false);
            this.hindiLayout.setSelected(false);
            this.koreanLayout.setSelected(false);
            this.vietnameseLayout.setSelected(false);
        } else if (this.selectedLanguage.equalsIgnoreCase("Spanish")) {
            this.spanishLayout.setSelected(true);
            this.hindiLayout.setSelected(false);
            this.chineseLayout.setSelected(false);
            this.portugueseLayout.setSelected(false);
            this.koreanLayout.setSelected(false);
            this.englishLayout.setSelected(false);
            this.vietnameseLayout.setSelected(false);
        } else if (this.selectedLanguage.equalsIgnoreCase("Portuguese")) {
            this.portugueseLayout.setSelected(true);
            this.spanishLayout.setSelected(false);
            this.chineseLayout.setSelected(false);
            this.hindiLayout.setSelected(false);
            this.koreanLayout.setSelected(false);
            this.englishLayout.setSelected(false);
            this.vietnameseLayout.setSelected(false);
        } else if (this.selectedLanguage.equalsIgnoreCase("Korean")) {
            this.koreanLayout.setSelected(true);
            this.englishLayout.setSelected(false);
            this.portugueseLayout.setSelected(false);
            this.spanishLayout.setSelected(false);
            this.chineseLayout.setSelected(false);
            this.hindiLayout.setSelected(false);
            this.vietnameseLayout.setSelected(false);
        } else if (this.selectedLanguage.equalsIgnoreCase("vietname")) {
            this.portugueseLayout.setSelected(false);
            this.spanishLayout.setSelected(false);
            this.chineseLayout.setSelected(false);
            this.hindiLayout.setSelected(false);
            this.englishLayout.setSelected(false);
            this.koreanLayout.setSelected(false);
            this.vietnameseLayout.setSelected(true);
        } else if (this.selectedLanguage.equalsIgnoreCase("Hindi")) {
            this.portugueseLayout.setSelected(false);
            this.spanishLayout.setSelected(false);
            this.chineseLayout.setSelected(false);
            this.hindiLayout.setSelected(true);
            this.englishLayout.setSelected(false);
            this.koreanLayout.setSelected(false);
            this.vietnameseLayout.setSelected(false);
        } else if (this.selectedLanguage.equalsIgnoreCase("Chinese")) {
            this.portugueseLayout.setSelected(false);
            this.spanishLayout.setSelected(false);
            this.chineseLayout.setSelected(true);
            this.hindiLayout.setSelected(false);
            this.englishLayout.setSelected(false);
            this.koreanLayout.setSelected(false);
            this.vietnameseLayout.setSelected(false);
        }
        // Tapping a row only moves the selection. Nothing is saved until the done button runs
        // confirmLanguage.
        this.englishLayout.setOnClickListener(v -> selectEnglish(v));
        this.spanishLayout.setOnClickListener(v -> selectSpanish(v));
        this.hindiLayout.setOnClickListener(v -> selectHindi(v));
        this.chineseLayout.setOnClickListener(v -> selectChinese(v));
        this.portugueseLayout.setOnClickListener(v -> selectPortuguese(v));
        this.koreanLayout.setOnClickListener(v -> selectKorean(v));
        this.vietnameseLayout.setOnClickListener(v -> selectVietnamese(v));
        this.doneImageView.setOnClickListener(v -> confirmLanguage(v));
    }

    /**
     * Sends the back arrow through onBackPressed so the preview and startup handling is the same
     * as for the system back action.
     */
    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // Only API 25 and below run updateLocale here, which updates the resources in place.
        if (Build.VERSION.SDK_INT <= 25) {
            // In that range the resources take the new locale before the override is passed on to
            // the superclass.
            updateLocale(configuration.locale);
        }
        super.applyOverrideConfiguration(configuration);
    }

    // Wraps the default delegate once and reuses it afterwards
    @Override
    public AppCompatDelegate getDelegate() {
        // super.getDelegate is called only on the first request, so every caller gets the same
        // wrapper instance.
        if (delegateWrapper == null) {
            delegateWrapper = new DelegateWrapper(super.getDelegate());
        }
        return delegateWrapper;
    }

    @Override
    public void onBackPressed() {
        // In preview mode, back opens SettingsActivity. On the startup path it finishes the Unity
        // activity if one is registered. In both cases this screen is then finished, and the
        // superclass back handling is not called.
        if (this.isPreview) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (MyApplication.getInstance().unityPlayerActivity != null) {
            MyApplication.getInstance().unityPlayerActivity.finish();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // The startup flow expects the fields below to be reset on this screen.
        AppOpenManager.getInstance().M(false);
        // unityPlayerActivity is used here without a null check, so this screen expects it to be
        // registered before it opens.
        MyApplication.getInstance().unityPlayerActivity.adLoading = false;
        MyApplication.getInstance().unityPlayerActivity.isPlaybackPaused = false;
        ShimmerFrameLayout shimmer = findViewById(R.id.shimmer_container_native);
        shimmer.startShimmer();
        // Registered on the application object so other code can reach this screen. onDestroy
        // clears the reference.
        MyApplication.languageActivity = this;
        MyApplication.getInstance().isStartupDone = true;
        // Must come before initViews, which reads the saved language from this object.
        preferences = PrefsManager.getInstance(this);
        try {
            // Defaults to false when the extra is missing, which selects the startup flow.
            this.isPreview = getIntent().getBooleanExtra("isPreview", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout adContainer = findViewById(R.id.llAdContainer);
        // Ads appear only when the remote flag "native_language_on_off" is "on" (the default) and
        // a network is available. Otherwise the container is hidden.
        if ((AppConfig.getInstance(this).getString("native_language_on_off", "on")).equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(this)) {
            Logger2.log("NativeAds", "=====Native Ads For Lang=====");
            // The high-floor view wins when it exists and langNativeStatus is "1". The normal view
            // is used when it exists, langNativeStatus is "0" and langNativeAdStatus is "1". For
            // example, with "0" and "1" and a loaded normal view, the normal ad is shown. In any
            // other case the container is handed to the application object instead of being filled
            // here.
            if (MyApplication.getInstance().langHighFloorAdView != null && MyApplication.getInstance().langNativeStatus.equalsIgnoreCase("1")) {
                Logger2.log("NativeAds", "=====High Floor Native Ads For Lang Display=====");
                // Clears whatever the container held so that only the ad view remains inside it.
                adContainer.removeAllViews();
                adContainer.addView(MyApplication.getInstance().langHighFloorAdView);
            } else if (MyApplication.getInstance().langNativeAdView != null && MyApplication.getInstance().langNativeStatus.equalsIgnoreCase("0") && MyApplication.getInstance().langNativeAdStatus.equalsIgnoreCase("1")) {
                Logger2.log("NativeAds", "=====Normal Native Ads For Lang Display=====");
                adContainer.removeAllViews();
                adContainer.addView(MyApplication.getInstance().langNativeAdView);
            } else {
                Logger2.log("NativeAds", "=====Native Ads Not Loaded, wait for display=====");
                MyApplication.getInstance().langAdContainer = adContainer;
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // Runs after preferences and isPreview are set, because initViews and the lines below
        // depend on both.
        initViews();
        if (this.isPreview) {
            this.backImageView.setVisibility(View.VISIBLE);
        } else {
            this.backImageView.setVisibility(View.GONE);
        }
        // The onboarding native ad is requested only on the startup path, never in preview mode.
        if (!this.isPreview) {
            MyApplication.getInstance().loadNativeAdForOnboarding(MyApplication.getInstance().unityPlayerActivity);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button behaves exactly like the back action.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Hides the system UI each time the window regains focus, for example after returning from
        // another screen.
        if (z) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points to this instance, so destroying an
        // older instance cannot clear a newer one that registered itself.
        if (MyApplication.languageActivity == this) {
            MyApplication.languageActivity = null;
        }
        super.onDestroy();
    }
}
