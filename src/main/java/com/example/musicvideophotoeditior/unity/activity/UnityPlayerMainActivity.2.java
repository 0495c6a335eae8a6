package com.example.musicvideophotoeditior.unity.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import admodel.AdError2;
import admodel.LoadedAd;
import ads.AdManager;
import ads.NativeAdListener;
import config.AdConfig;
import config.AppConfig;
import app.util.Logger2;
import app.util.ThemeJsonParser;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.languagedilog.LanguageActivity;
import com.example.musicvideophotoeditior.viewcustom.ThemeLinearLayoutPagerManager;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import model.BundleInfo;
import model.Category;
import model.ThemeItem;

public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents{
    public AppConfig remoteConfig;
    public NativeAdListener adCallback;
    public LoadedAd resumeInterstitial;
    public boolean enabled = false;
    public boolean adShowing;
    public ThemeLinearLayoutPagerManager themePagerManager;
    /**
     * Delay in milliseconds before the offline redirect: 3000 ms is 3 seconds.
     */
    private static final int SPLASH_TIME_OUT = 3000;
    public int adCounter;
    public boolean isSplashShown;
    public int retryCount = 0;
    public boolean isInterstitialLoaded;
    public LoadedAd bannerAdHolder;
    public RadioButton radioButton;

    /**
     * LinkedHashMap keeps its entries in insertion order.
     */
    public LinkedHashMap<String, ArrayList<BundleInfo>> categoryMap = new LinkedHashMap<>();

    public LinearLayout bottomLayout2;
    public LinearLayout linearLayout;
    public LinearLayout contentLayout;
    public LinearLayout bannerLayout;
    public ConstraintLayout headerLayout2;
    public ConstraintLayout quasaTixLayout;
    public RecyclerView mainRecycler, audioRecyclerView, categoryRecycler, transitionRecycler;
    public RecyclerView effectRecycler;

    /**
     * Starts the splash ad flow. It must run on a thread with a Looper, normally the main thread,
     * because the offline path creates a Handler with no arguments. Offline, it shows a toast and
     * redirects after SPLASH_TIME_OUT without loading any ad. Online, it requests a high-floor
     * interstitial, kept in bannerAdHolder. When inter_splash_on_off is "on", it also requests a
     * regular splash interstitial, kept in resumeInterstitial. The high-floor ad takes precedence
     * and the regular one is the fallback.
     */
    public void loadSplashInterstitialAd(String apType, String int_ctrDiff, String int_start) {
        Logger2.log("AdsSplash", "LoadInterstitialAdForSplash call");
        if (!ThemeJsonParser.isNetworkAvailable(UnityPlayerMainActivity.this)) {
            Toast.makeText(UnityPlayerMainActivity.this, com.videoeditor.musicvideo.statusmaker.R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

            // Without a connection no ad is loaded; redirect after the splash delay instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Runs SPLASH_TIME_OUT after the toast, and redirects only if no interstitial
                    // was marked shown and no redirect is pending.
                    if (!isInterstitialShown() && !isRedirectPending()) {

                        // Offline, the on/off value only changes the log line; the redirect below
                        // runs either way.
                        String interOnOff = remoteConfig.getString("inter_splash_on_off", "on");
                        if (interOnOff.equalsIgnoreCase("on")) {

                            Logger2.log("AdsSplash", "No Internet :- INTER_SPLASH_ON_OFF : on");

                        } else {

                            Logger2.log("AdsSplash", "No Internet :- INTER_SPLASH_ON_OFF : Off");
                        }
                        // The redirect is marked pending before navigating, so other paths that
                        // check isRedirectPending() do not navigate a second time.
                        MyApplication.getInstance().isStartupDone = false;
                        setRedirectPending(true);
                        MyApplication.getInstance().isAdOverlayShown = false;
                        Logger2.log("AdsSplash", "No Internet :- postDelayed call and redirect");
                        UnityPlayerMainActivity.this.loadTemplateInterstitial();
                        MyApplication.getInstance().remainingAdDelay = 0;
                        // This routing is repeated in all four redirect paths, so keep the copies
                        // in sync. With accept_privacy_policy at its default "0" and
                        // isSplashEnabled true, LanguageActivity opens. Otherwise a "deeplinkurl"
                        // extra goes to handleDeepLink. Failing that, HomeMainActivity opens,
                        // carrying the "details" extra when hasDetails is true.
                        if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isSplashEnabled(UnityPlayerMainActivity.this)) {
                            startActivity(new Intent(UnityPlayerMainActivity.this, LanguageActivity.class));
                        } else {
                            if (getIntent().hasExtra("deeplinkurl")) {
                                handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                            } else {
                                final Intent intentSplash;
                                intentSplash = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);

                                if (hasDetails(UnityPlayerMainActivity.this)) {
                                    intentSplash.putExtra("details", getDetails(UnityPlayerMainActivity.this));
                                }
                                startActivity(intentSplash);
                            }
                        }
                    } else {
                        Logger2.log("AdsSplash", "No Internet :- postDelayed call but not redirect");
                    }
                }
            }, SPLASH_TIME_OUT);

        } else {

            Logger2.log("AdsSplash", "mAperoAdCallback Initlize");
            // AdConfig.isTestMode selects between two fixed ad unit ids; the regular splash
            // request below uses the same switch.
            String splashAdId = AdConfig.isTestMode
                    ? "ca-app-pub-3940256099942544/103317371222"
                    : "YOUR_SPLASH_HIGH_FLOOR_AD_UNIT_ID";

            bannerAdHolder =  AdManager.getInstance().loadInterstitial(
                    UnityPlayerMainActivity.this,
                    splashAdId,
                    new NativeAdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            isInterstitialLoaded = true;
                        }

                        @Override
                        public void onInterstitialLoad(LoadedAd ad) {
                            super.onInterstitialLoad(ad);

                            // While adShowing is true the loaded ad is not shown and no redirect
                            // happens; only the resume flag is recorded.
                            if (adShowing) {
                                setInterShownOnResume(UnityPlayerMainActivity.this, true);
                                return;
                            }

                            Logger2.log("AdsSplash", "Int High Floor VBit onAdSplashReady");

                            // Every show and redirect path checks isRedirectPending() first, and
                            // the redirect paths call setRedirectPending(true) before starting an
                            // activity. So the first path to redirect blocks the others, which
                            // then only log.
                            if (!isRedirectPending()) {
                                Logger2.log("AdsSplash", "Int High Floor VBit onAdSplashReady Display");
                                setInterShownOnResume(UnityPlayerMainActivity.this, true);
                                setInterstitialShown(true);


                                UnityPlayerMainActivity.this.loadTemplateInterstitial();
                                Logger2.log("AdsSplash", "Int High Floor Show mInterstitialAd Load method ");
                                // isStartupDone is set to true right before each show in this
                                // flow. onAdDismissed and the offline path set it back to false.
                                MyApplication.getInstance().isStartupDone = true;

                                // adCallback is read when this runs, not when the listener is
                                // built. It is assigned further down, after this request has been
                                // started.
                                AdManager.getInstance().showInterstitial(
                                        UnityPlayerMainActivity.this,
                                        getTemplateAd(UnityPlayerMainActivity.this),
                                        adCallback
                                );
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(AdError2 error) {
                            super.onAdFailedToLoad(error);

                            UnityPlayerMainActivity.setHighFloorFailed(UnityPlayerMainActivity.this, true);
                            // The failure is recorded before the adShowing return, so it is kept
                            // even when nothing else happens here.
                            Logger2.log("AdsSplash", "Int High Floor VBit onAdFailedToLoad AppOpen : " + adAllowed);

                            if (adShowing) return;

                            // adAllowed is set when the regular splash interstitial has loaded,
                            // and isAdShown when it has failed. If that ad is ready, this handler
                            // shows it. If it already failed, this handler redirects. Otherwise it
                            // leaves the decision to that request's callbacks.
                            if (adAllowed) {
                                if (!isRedirectPending()) {

                                    setInterstitialShown(true);
                                    UnityPlayerMainActivity.this.loadTemplateInterstitial();
                                    Logger2.log("AdsSplash", "mInterstitialAd.isReady() ");
                                    MyApplication.getInstance().isStartupDone = true;

                                    AdManager.getInstance().showInterstitial(
                                            UnityPlayerMainActivity.this,
                                            getResumeInterstitial(UnityPlayerMainActivity.this),
                                            adCallback
                                    );

                                } else {
                                    Logger2.log("AdsSplash", "Int High Floor Already Redirect So Not Show FullScreen Ads");
                                }

                            } else {
                                // These two flags record that the high-floor request failed. The
                                // regular request's onInterstitialLoad shows its ad only when
                                // deeplinkHandled is true, and its onAdFailedToLoad redirects only
                                // when isAdLoaded is true.
                                deeplinkHandled = true;
                                isAdLoaded = true;
                                Logger2.log("AdsSplash", "Int High Floor App Open Failed, But Splash Int Not Loaded");

                                // isAdLoaded was set just above, so this redirects only when the
                                // regular splash request has already failed. If that request is
                                // still pending, its own failure callback performs the redirect.
                                if (isAdShown && isAdLoaded) {
                                    MyApplication.getInstance().remainingAdDelay = 0;

                                    if (!isRedirectPending()) {
                                        Logger2.log("AdsSplash", "Int High Floor App Redirect from App Open Failed Method");
                                        setRedirectPending(true);
                                        UnityPlayerMainActivity.this.loadTemplateInterstitial();

                                        if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isSplashEnabled(UnityPlayerMainActivity.this)) {
                                            startActivity(new Intent(UnityPlayerMainActivity.this, LanguageActivity.class));
                                        } else {

                                            if (getIntent().hasExtra("deeplinkurl")) {
                                                handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                                            } else {
                                                Intent intentSplash = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);
                                                // The failure event name depends on whether a
                                                // "details" extra is forwarded to HomeMainActivity.
                                                if (hasDetails(UnityPlayerMainActivity.this)) {

                                                    Logger2.log("AdsSplash", "int_failed_notification_screen");
                                                    intentSplash.putExtra("details", getDetails(UnityPlayerMainActivity.this));
                                                    MyApplication.getInstance().onAnalyticsEvent("int_failed_notification_screen", new Bundle());

                                                } else {

                                                    Logger2.log("AdsSplash", "int_failed_splash");
                                                    MyApplication.getInstance().onAnalyticsEvent("int_failed_splash", new Bundle());
                                                }
                                                startActivity(intentSplash);
                                            }
                                        }


                                    }
                                }
                            }
                        }
                    }
            );

            adCallback = new NativeAdListener() {
                @Override
                public void onAdLoaded() {
                        super.onAdLoaded();
                        Logger2.log("AdsSplash", "onAdLoaded call ");
                }

                @Override
                public void onAdFailedToShow(AdError2 error) {
                    super.onAdFailedToShow(error);
                }

                @Override
                public void onAdFailedToLoad(AdError2 error) {
                    super.onAdFailedToLoad(error);
                    Logger2.log("AdsSplash", "onAdFailedToLoad " + error.getMessage());
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdDismissed() {
                    super.onAdDismissed();
                    MyApplication.getInstance().isStartupDone = false;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Zeroed before the adShowing check, so the delay is cleared even when no
                    // redirect follows the close.
                    MyApplication.getInstance().remainingAdDelay = 0;

                    if (adShowing) return;
                    if (!isRedirectPending()) {

                        setRedirectPending(true);
                        if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isSplashEnabled(UnityPlayerMainActivity.this)) {
                            startActivity(new Intent(UnityPlayerMainActivity.this, LanguageActivity.class));
                        } else {
                            if (getIntent().hasExtra("deeplinkurl")) {
                                handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                            } else {
                                Intent intentSplash = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);
                                // Analytics separates a close that leads to the notification
                                // details screen from a plain splash close.
                                if (hasDetails(UnityPlayerMainActivity.this)) {
                                    Logger2.log("AdsSplash", "onAdClosed Notification");
                                    intentSplash.putExtra("details", getDetails(UnityPlayerMainActivity.this));
                                    MyApplication.getInstance().onAnalyticsEvent("int_close_notification_screen", new Bundle());
                                } else {
                                    Logger2.log("AdsSplash", "onAdClosed Splash");
                                    MyApplication.getInstance().onAnalyticsEvent("int_splash_close", new Bundle());
                                }
                                startActivity(intentSplash);
                            }
                        }

                    }
                }
            };
            // This switch gates only the regular splash request. The high-floor request above is
            // made whenever the network is available.
            final String interOnOff = remoteConfig.getString("inter_splash_on_off", "on");
            if (interOnOff.equalsIgnoreCase("on")) {

                String templateId = AdConfig.isTestMode
                        ? "ca-app-pub-3940256099942544/1033173712"
                        : "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID";

                resumeInterstitial =  AdManager.getInstance().loadInterstitial(
                        UnityPlayerMainActivity.this, templateId,
                        new NativeAdListener() {
                            @Override
                            public void onAdFailedToLoad(AdError2 error) {
                                super.onAdFailedToLoad(error);
                                UnityPlayerMainActivity.setSplashFailed(UnityPlayerMainActivity.this, true);
                                // Set before the adShowing return so the high-floor failure
                                // handler can tell that this request already failed.
                                UnityPlayerMainActivity.this.isAdShown = true;
                                if (adShowing) return;
                                Logger2.log("AdsSplash", "Splash Int onAdFailedToLoad");
                                // Redirects only if the high-floor request has also failed, as
                                // recorded in isAdLoaded.
                                if (isAdShown && isAdLoaded){
                                    MyApplication.getInstance().remainingAdDelay = 0;

                                    if (!isRedirectPending()) {
                                        Logger2.log("AdsSplash", "App Redirect from Int Failed Method");

                                        setRedirectPending(true);
                                        UnityPlayerMainActivity.this.loadTemplateInterstitial();

                                        if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isSplashEnabled(UnityPlayerMainActivity.this)) {

                                            startActivity(new Intent(UnityPlayerMainActivity.this, LanguageActivity.class));
                                        } else {

                                            if (getIntent().hasExtra("deeplinkurl")) {
                                                handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                                            } else {
                                                Intent intentSplash = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);
                                                if (hasDetails(UnityPlayerMainActivity.this)) {

                                                    Logger2.log("AdsSplash", "int_failed_notification_screen");
                                                    intentSplash.putExtra("details", getDetails(UnityPlayerMainActivity.this));
                                                    MyApplication.getInstance().onAnalyticsEvent("int_failed_notification_screen", new Bundle());
                                                } else {

                                                    Logger2.log("AdsSplash", "int_failed_splash");
                                                    MyApplication.getInstance().onAnalyticsEvent("int_failed_splash", new Bundle());
                                                }
                                            startActivity(intentSplash);
                                            }
                                        }

                                    }
                                }

                            }

                            @Override
                            public void onInterstitialLoad(LoadedAd ad) {
                                super.onInterstitialLoad(ad);
                                Logger2.log("AdsSplash", "onInterstitialLoad Load Call");
                                // Set before the adShowing return so the high-floor failure
                                // handler still sees that this ad is ready.
                                UnityPlayerMainActivity.this.adAllowed = true;
                                if (adShowing) return;
                                // This ad is shown once the high-floor request has failed. While
                                // that request is still pending, its failure handler shows this ad
                                // through adAllowed. If the high-floor ad loads instead, that ad
                                // is shown.
                                if (deeplinkHandled) {
                                    if (!isRedirectPending()) {

                                        setInterstitialShown(true);
                                        loadTemplateInterstitial();
                                        Logger2.log("AdsSplash", "Show mInterstitialAd Load method ");
                                        MyApplication.getInstance().isStartupDone = true;

                                        AdManager.getInstance().showInterstitial(
                                                UnityPlayerMainActivity.this,
                                                getResumeInterstitial(UnityPlayerMainActivity.this),
                                                adCallback
                                        );

                                    } else {
                                        Logger2.log("AdsSplash", "Already Redirect So Not Show FullScreen Ads");
                                    }
                                }
                            }
                        }
                );

            } else {
                Logger2.log("AdsSplash", "INTER_SPLASH_ON_OFF : Off");
            }
        }
    }

    public ArrayList<Category> categories = new ArrayList<>();
    public ThemeItem appConfig;
    public boolean deeplinkHandled = false;
    public boolean isAdShown = false;
    public boolean isAdLoaded = false;
    public boolean hasLoaded;
    public boolean adAllowed = false;

    public ArrayList<BundleInfo> currentItems = new ArrayList<>();

    public ConstraintLayout rootLayout;
    public BroadcastReceiver networkReceiver;


}
