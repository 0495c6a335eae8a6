package com.example.musicvideophotoeditior.unity.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.languagedilog.LanguageActivity;
import com.example.musicvideophotoeditior.viewcustom.ThemeLinearLayoutPagerManager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import adholder.InterstitialAdHolder;
import ads.AdManager;
import ads.NativeAdListener;
import config.AdConfig;
import config.AppConfig;
import model.BundleInfo;
import model.Category;
import app.model.PhotoStoryItem;
import model.ThemeItem;
import app.particle.CategoryAdapter;
import app.particle.ParticleBundleAdapter;
import app.particle.ParticleBundleAdapter2;
import app.particle.ParticleCategoryAdapter;
import app.particle.PreviewAdapter;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.PrefsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {

    /**
     * These flags are static, so they are shared across instances of this activity and outlive a
     * recreated activity within the same process.
     */
    public static boolean interstitialShown;
    public static boolean redirectPending;
    public ThemeLinearLayoutPagerManager themePagerManager;
    public int selectedThemePosition;
    public RecyclerView themeRecycler;
    public boolean interstitialAdEligible;
    public RadioButton radioButton;
    public boolean chooseSongAdEligible;
    public boolean editTextAdEligible;
    public InterstitialAdHolder interstitialAd;
    public ParticleCategoryAdapter particleCategoryAdapter;
    public LinearLayout brushLayout;
    public LinearLayout colorPickerLayout;
    public AppConfig remoteConfig;
    public RecyclerView gridRecycler;
    public ConstraintLayout mainLayout;
    public InterstitialAdHolder chooseSongInterstitial;
    public RecyclerView transitionRecycler;
    public InterstitialAdHolder editTextInterstitial;
    public PreviewAdapter adapter;
    public ImageView previewImage;
    public String pendingDeeplink;
    public ConstraintLayout toolbarLayout;
    public LinearLayout filterLayout;
    public InterstitialAdHolder backupInterstitialAd;
    public LinearLayout filterEffectLayout;
    public FrameLayout adContainerFrame;
    public LinearLayout contentLayout;
    public InterstitialAdHolder resumeInterstitial;
    public InterstitialAdHolder highFloorInterstitial;
    public NativeAdListener adCallback;
    public ParticleBundleAdapter2 particleBundleAdapter2;
    public BroadcastReceiver broadcastReceiver;
    public UnityPlayer unityPlayer;
    public LinearLayout bannerLayout;
    public ConstraintLayout headerLayout2;
    public LinearLayout headerLayout;
    public LinearLayout cropLayout2;
    public boolean adShowing;
    public LinearLayout textLayout;
    public RecyclerView mainRecycler;
    public LinearLayout bottomLayout;
    public boolean adLoading;
    public RecyclerView secondaryRecycler;
    public LinearLayout toolsLayout;
    public CategoryAdapter categoryTabAdapter;
    public LinearLayout bottomLayout2;
    public ParticleBundleAdapter categoryAdapter;
    public LinearLayout effectLayout;
    public LinearLayout backBar;
    public LinearLayout layoutExtra;
    public FrameLayout adContainer;
    public RecyclerView effectRecycler;
    public LinearLayout adContainer2;
    public RecyclerView audioRecyclerView;
    public NativeAd nativeAd;
    public ConstraintLayout containerLayout;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public boolean splashEnabled;
    public boolean nativeAdShown;
    public LinearLayout shareLayout;
    public RecyclerView recyclerViewThird;
    public RecyclerView textRecycler;
    public ThemeItem themeItem;
    public ConstraintLayout footerLayout;
    public LinearLayout actionLayout;
    public LinearLayout linearLayout;
    public FileUtils downloadTask;
    public LinearLayout orientationLayout;
    public boolean initialized = false;
    public ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<BundleInfo> currentItems = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<BundleInfo>> categoryMap = new LinkedHashMap<>();
    public boolean isConnected = false;
    /**
     * Holds a category name, compared against "Favorite", not a numeric position.
     */
    public String currentPosition = "";
    public int selectedIndex = 0;
    public boolean detailsAvailable = false;
    public String details = "";
    public String selectedFilePath = "";
    public String selectedFileName = "";
    public boolean isAdResumed = false;
    public ArrayList<PhotoStoryItem> clipItems = new ArrayList<>();
    public ArrayList<String> categoryNames = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<PhotoStoryItem>> clipItemMap = new LinkedHashMap<>();
    public String selectedClipCategory = "";
    public boolean adInFlight = false;
    public boolean dialogShown = false;
    public boolean interShownOnResume = false;
    public boolean adAllowed = false;
    public boolean isAdResume = false;
    public boolean splashRequested = false;
    public boolean flowActive = false;
    public boolean adDismissed = false;
    public long lastTapTime = 0L;
    public boolean templateAdShown = false;

    /**
     * Marks every visible clip whose path matches, ignoring case, as downloading at 0 progress.
     * Items scrolled off screen are left unchanged.
     */
    public void resetItemProgress(String filePath) {
        if (adapter == null || themePagerManager == null) return;

        int firstVisibleItem = themePagerManager.findFirstVisibleItemPosition();
        int lastVisibleItem = themePagerManager.findLastVisibleItemPosition();

        // Both positions are NO_POSITION when nothing is laid out, e.g. an empty list.
        if (firstVisibleItem == RecyclerView.NO_POSITION || lastVisibleItem == RecyclerView.NO_POSITION) return;

        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            // Only visible items that match the given file
            if (clipItems.size() > i && clipItems.get(i).getFilePath().equalsIgnoreCase(filePath)) {

                PhotoStoryItem item = clipItems.get(i);
                item.setDownloading(true);
                item.setDownloaded(false);
                item.setProgress(0); // Progress reset

                PreviewAdapter.ThumbViewHolder holder =
                        (PreviewAdapter.ThumbViewHolder) gridRecycler.a0(i);

                // The holder is null for positions gridRecycler has not bound, in which case only
                // the model is updated.
                if (holder != null) {
                    // Show an empty progress bar instead of the download icon
                    holder.progressView.setProgress(0.0F);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The pref holds favorite names joined by '?', e.g. "a?b" becomes ["a", "b"]. An empty string
     * means no favorites.
     */
    public void refreshFavoriteCategory() {
        String favList = PrefsManager.getInstance(this)
                .getString("pref_fav_bundle", "");

        // Nothing favorited: hide the favorite category only
        if (favList.equals("")) {

            // 1. Remove from category bar
            for (int i = 0; i < categories.size(); i++) {
                // break stops after the first match, which also avoids skipping an element after
                // the index shift caused by remove.
                if (categories.get(i).getName()
                        .equalsIgnoreCase("Favorite")) {
                    categories.remove(i);
                    categoryTabAdapter.notifyDataSetChanged();
                    break;
                }
            }

            // 2. Empty data
            categoryMap.put("Favorite", new ArrayList<>());

            // 3. If user is ON favorite tab → clear Recycler
            if (currentPosition.equalsIgnoreCase("Favorite")) {
                currentItems.clear();
                if(categoryAdapter!=null){
                    categoryAdapter.notifyDataSetChanged();
                }

            }

            return;
        }

        boolean isFavInList = false;
        for (Category category1 : categories) {
            if (category1.getName().equalsIgnoreCase("Favorite")) {
                isFavInList = true;
                break;
            }
        }

        if (!isFavInList) {
            Category cat = new Category();
            cat.setName("Favorite");
            cat.setImageUrl("");
            cat.setIconRes(getCategoryIcon("Favorite"));

            // Inserted at index 0 so Favorite is the first tab. The check above keeps it from
            // being added twice.
            categories.add(0, cat);
            categoryTabAdapter.notifyDataSetChanged();

        }


        ArrayList<BundleInfo> favItems;


        if (favList.contains("?")) {
            // '?' is a regex metacharacter, so it is escaped for split.
            String[] favArray = favList.split("\\?");
            favItems = filterParticlesByName(favArray);
        } else {
            favItems = filterParticlesByName(new String[]{favList});
        }

        categoryMap.put("Favorite", favItems);

        //  UPDATE RECYCLER IF USER IN FAVORITE
        if (currentPosition.equalsIgnoreCase("Favorite")) {
            // currentItems is cleared and refilled in place rather than replaced, so any holder of
            // this list reference sees the new contents.
            currentItems.clear();
            currentItems.addAll(favItems);
            if(categoryAdapter!=null) categoryAdapter.notifyDataSetChanged();
        }
    }
    public void loadEditTextInterstitial() {
        // The remote value defaults to "on" when missing. A non-null editTextInterstitial blocks a
        // reload, so at most one is held at a time.
        if (remoteConfig.getString("inter_edit_text", "on").equalsIgnoreCase("on") && editTextAdEligible && editTextInterstitial == null) {
            Logger2.log("AdsSplash", "INTER_EDIT_TEXT : On");
            String AdId = AdConfig.isTestMode ? "ca-app-pub-3940256099942544/1033173712" : "ca-app-pub-0000000000000000/0000000001";
            editTextInterstitial = AdManager.getInstance().loadInterstitial(this, AdId);
        } else {
            Logger2.log("AdsSplash", "INTER_EDIT_TEXT : Off");
        }
    }

    /**
     * Subscribed users, tag value "1", get no load. A non-null backupInterstitialAd also blocks a
     * reload.
     */
    public void loadTemplateInterstitial() {
        String subsStatus = AppConfig.getInstance(this).getString("tag_beely_sub_active", "0");

        // Agar user subscribed hai toh function yahi ruk jayega, ad load nahi hoga
        if (subsStatus.equalsIgnoreCase("1")) {
            Logger2.log("ThemeClick", "Subscribe user");
            return; // <--- Ye line return karegi aur ad load nahi hogi
        }
        else {
            Logger2.log("ThemeClick", "LoadIntAdsForHomeScreen Call");
            if (remoteConfig == null) {
                Logger2.log("AdsSplash", "prefForTagValue : Null Found");
            } else {
                Logger2.log("AdsSplash", "prefForTagValue : Found " + remoteConfig.getString("inter_template_click_on_off", "on"));
            }
            if (backupInterstitialAd != null || !remoteConfig.getString("inter_template_click_on_off", "on").equalsIgnoreCase("on")) {
                Logger2.log("AdsSplash", "INTER_TEMPLATE_CLICK_ON_OFF : Off");
                return;
            }
            else {
                Logger2.log("AdsSplash", "INTER_TEMPLATE_CLICK_ON_OFF : On");
                String AdId = AdConfig.isTestMode ? "ca-app-pub-3940256099942544/1033173712" : "ca-app-pub-0000000000000000/0000000002";
                backupInterstitialAd = AdManager.getInstance().loadInterstitial(this, AdId);
            }  }
    }

    /**
     * Matching ignores case. Any unlisted name, including null-free unknown ones, falls back to
     * the general icon.
     */
    public final int getCategoryIcon(String name) {
        switch (name.toLowerCase()) {
            case "god":
                return R.drawable.pre_cat_icon_cat_god;
            case "favorite":
                return R.drawable.pre_cat_icon_favorite;
            case "wish":
                return R.drawable.pre_cat_icon_wish;
            case "love":
                return R.drawable.pre_cat_icon_cat_love;
            case "baby":
                return R.drawable.pre_cat_icon_cat_baby;
            case "neon":
                return R.drawable.pre_cat_icon_cat_neon;
            case "festival":
                return R.drawable.pre_cat_icon_cat_festival;
            case "sports":
                return R.drawable.pre_cat_icon_sports;
            case "travel":
                return R.drawable.pre_cat_icon_cat_travel;
            case "birthday":
                return R.drawable.pre_cat_icon_cat_birthday;
            default:
                return R.drawable.pre_cat_icon_cat_genral;
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Every key event goes to Unity and super is never called, so the activity's default key
        // handling, including back, only happens if Unity does not consume it.
        return this.unityPlayer.injectEvent(paramKeyEvent);
    }

    @Override
    public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
        return this.unityPlayer.injectEvent(paramKeyEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // The return value of injectEvent decides whether the event counts as consumed.
        return this.unityPlayer.injectEvent(paramMotionEvent);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent paramMotionEvent) {
        return this.unityPlayer.injectEvent(paramMotionEvent);
    }

    // Returns its input unchanged
    public String echoString(String input) {
        return input;
    }

    // --- Unity Callbacks ---
    @Override public void onUnityPlayerUnloaded() { moveTaskToBack(true); }
    /**
     * Kills the whole process, not just this activity.
     */
    @Override public void onUnityPlayerQuitted() { android.os.Process.killProcess(android.os.Process.myPid()); }
    public void onEmptyEvent() { }

    // --- UI callbacks ---
    public boolean isLoadingVisible() { return headerLayout2.getVisibility() == View.VISIBLE;
    }

    // Retries every 3 seconds until the splash ad state allows showing an ad or redirecting
    public  void scheduleSplashRedirect() {
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Branches are checked in priority order: the high-floor ad first, then the resume
                // ad, and only then the splash redirect.
                if (interShownOnResume) {
                    Logger2.log("AdsSplash", "Int High Ads Call From On Resume ");
                    if (!redirectPending) {
                        Logger2.log("AdsSplash", "Int High Floor VBit onAdSplashReady Display");
                        interShownOnResume = true;
                        interstitialShown = true;
                        loadTemplateInterstitial();
                        Logger2.log("AdsSplash", "Int High Floor Show mInterstitialAd Load method ");
                        MyApplication.getInstance().isStartupDone = true;
                        adShowing = false;
                        adLoading = false;
                        // The template interstitial is requested just before this one is shown, so
                        // the next ad is already loading.
                        AdManager.getInstance().showInterstitial(UnityPlayerMainActivity.this, highFloorInterstitial, adCallback);
                    }
                } else if (adAllowed) {
                    Logger2.log("AdsSplash", "Int Ads Call From On Resume ");
                    if (!redirectPending) {
                        interstitialShown = true;
                        loadTemplateInterstitial();
                        Logger2.log("AdsSplash", "Show mInterstitialAd Load method ");
                        MyApplication.getInstance().isStartupDone = true;
                        adShowing = false;
                        adLoading = false;
                        AdManager.getInstance().showInterstitial(UnityPlayerMainActivity.this, resumeInterstitial, adCallback);
                    } else {
                        Logger2.log("AdsSplash", "Already Redirect So Not Show FullScreen Ads");
                    }
                } else {
                    Logger2.log("AdsSplash", "Else From On Resume ");
                    if ((splashRequested && flowActive) ) {
                        // Once an ad has been shown or a redirect started, this pass does nothing
                        // and schedules no further check, so the polling stops.
                        if (interstitialShown || redirectPending) {
                            Logger2.log("AdsSplash", "postDelayed call but not redirect");
                        } else {
                            // This flag only changes the log line. The redirect below runs either
                            // way.
                            if (remoteConfig.getString("inter_splash_on_off", "on").equalsIgnoreCase("on")) {
                                Logger2.log("AdsSplash", "INTER_SPLASH_ON_OFF : on");
                            } else {
                                Logger2.log("AdsSplash", "INTER_SPLASH_ON_OFF : Off");
                            }
                            MyApplication.getInstance().isStartupDone = false;
                            // Set before any startActivity call so later passes, including those
                            // from other instances (the field is static), skip the redirect.
                            redirectPending = true;
                            MyApplication.getInstance().isAdOverlayShown = false;
                            Logger2.log("AdsSplash", "postDelayed call and redirect");
                            loadTemplateInterstitial();
                            MyApplication.getInstance().remainingAdDelay = 0;
                            adShowing = false;
                            adLoading = false;
                            // The privacy value defaults to "0" when absent, so a fresh install
                            // goes to the language screen whenever splashEnabled is set. Otherwise
                            // a deeplink in the launching intent wins over the home screen.
                            if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && splashEnabled) {
                                startActivity(new Intent(UnityPlayerMainActivity.this, LanguageActivity.class));
                            } else if (getIntent().hasExtra("deeplinkurl")) {
                                handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                            } else {
                                Intent intent = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);
                                // details is forwarded only when detailsAvailable is set, so
                                // HomeMainActivity sees no "details" extra otherwise.
                                if (detailsAvailable) {
                                    intent.putExtra("details", details);
                                }
                                startActivity(intent);
                            }
                        }

                    } else {
                        Logger2.log("AdsSplash", "Still Not Response from Admob, Call Again");
                        scheduleSplashRedirect();
                    }
                }
            }
        }, 3000L);
    }
}
