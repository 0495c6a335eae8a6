/*
 * Shows particle-effect categories as tabs in a ViewPager, with one ParticleFragment per category,
 * plus an adaptive banner ad below them. onCreate runs in a fixed order: ad ids, banner setup,
 * view lookup, then init, which reads the preview flag and calls loadData(true). loadData prefers
 * the stored tab JSON from AssetFileStore. Without it, loadData fetches over the network once and
 * then calls itself with false, so the screen ends with either tabs or the retry layout. The
 * banner is requested after the first layout pass, and the remote config decides whether and how
 * it loads.
 */
package com.example.musicvideophotoeditior.seeall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.videoeditor.musicvideo.statusmaker.R;

import config.AppConfig;
import config.AdConfig;
import app.fragment.ParticleFragment;
import androidx.appcompat.app.AppCompatDelegate;
import delegate.DelegateWrapper;
import model.Category;
import app.util.AssetFileStore;
import app.util.Logger2;
import app.util.ThemeJsonParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaterialParticleEffectActivity extends AppCompatActivity implements View.OnClickListener {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Toolbar mToolbar;
    public RelativeLayout layoutLoading;
    public LinearLayout layoutRetry;
    /**
     * Read by the pager adapter at each position; loadCachedCategories appends to it rather than
     * replacing it.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    /**
     * Decides what back navigation does: true opens HomeMainActivity before finishing.
     */
    public boolean isPreview = false;
    public String bannerId = "";

    public FrameLayout adContainerViewForBanner;
    public AdView adViewBanner;
    /**
     * The global layout listener stays registered and fires on every layout pass, so this flag
     * keeps loadBannerAd to a single call.
     */
    public boolean isBannerRequested = false;
    /**
     * Created lazily by getDelegate, which returns the same wrapper on every later call.
     */
    public DelegateWrapper delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_particle_effect);

        // Registers this instance on the application singleton and clears the shared
        // native-loading flag.
        MyApplication.getInstance().materialParticleEffectActivity = this;
        MyApplication.getInstance();
        MyApplication.isNativeLoadingFlag = false;

        loadAdIds();
        setupBannerAd();

        // initViews must run before init, because loadData shows and hides layoutLoading and
        // layoutRetry, and setupToolbar uses mToolbar.
        initViews();

        init();

        setupToolbar();
    }

    public final void initViews() {
        mToolbar = findViewById(R.id.aToolbar);
        layoutLoading = findViewById(R.id.rl_loading_pager);
        layoutRetry = findViewById(R.id.llt_retry);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
    }

    /**
     * Stored JSON always wins. The network is tried only when isFromInternet is true, and with
     * false and no stored JSON the retry layout replaces the loading one. On first launch:
     * loadData(true) calls fetchUserList, whose callback calls loadData(false), so each retry
     * costs at most one request.
     */
    public final void loadData(boolean isFromInternet) {
        if (AssetFileStore.readParticleTabJson() != null) {
            loadCachedCategories();
        } else {
            if (isFromInternet) {
                fetchUserList();
            } else {
                layoutLoading.setVisibility(View.GONE);
                layoutRetry.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void fetchUserList() {
        // The request uses fixed arguments and runs asynchronously through enqueue.
        Call<JsonObject> call = RetrofitClient.createV4Client(this).create(RetrofitClient.ApiInterface.class).doGetUserList("66", "0", "196", "2018-10-08 22:26:23");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        MyApplication.getInstance().isGalleryOpened = true;
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // The parser gets this activity as its context. Tabs appear only if
                        // readParticleTabJson returns non-null when loadData(false) runs
                        // afterwards.
                        new ThemeJsonParser().parseCategoryList(jsonObject, MaterialParticleEffectActivity.this);
                        // Every outcome (success, JSON error, HTTP error or failure) ends in
                        // loadData(false), so the loading state always resolves to tabs or the
                        // retry layout.
                        loadData(false);
                        Logger2.debug("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadData(false);
                    }
                } else {
                    loadData(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Shown on any transport failure, not only on lost connectivity.
                Toast.makeText(MaterialParticleEffectActivity.this, "No Internet Connection !", Toast.LENGTH_SHORT).show();
                loadData(false);
            }
        });
    }

    public final void loadCachedCategories() {
        String jsonStr = AssetFileStore.readParticleTabJson();
        // An empty string passes the null check in loadData but adds nothing here, so the loading
        // layout stays visible and the retry layout does not appear.
        if (jsonStr != null && !jsonStr.equalsIgnoreCase("")) {
            categories.addAll(AssetFileStore.parseCategories(jsonStr));
            if (categories != null) {
                setupViewPager();
            }
        }
    }

    public final void loadAdIds() {
        bannerId = getString(R.string.admod_banner_id);
        getString(R.string.admod_native_id);
        getString(R.string.admod_interstitial_id);
    }

    public void setupViewPager() {
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), MaterialParticleEffectActivity.this);
        // The limit equals the category count, so every page's fragment stays alive. With 5
        // categories, all 5 are kept.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        // This creates one tab per page, titled by getPageTitle. The loop below swaps each tab for
        // the custom layout.
        tabLayout.setupWithViewPager(viewPager);

        Logger2.debug("beforeSetLayout", "" + tabLayout.getTabCount());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
    }

    public final void init() {
        isPreview = getIntent().getBooleanExtra("isPreview", false);
        setSupportActionBar(mToolbar);
        // The toolbar is the action bar from this point on, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        loadData(true);
    }

    @Override
    public void onClick(View view) {
        // Counts every click routed here, not just retry taps.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        if (view.getId() == R.id.btn_retry) {
            layoutLoading.setVisibility(View.VISIBLE);
            layoutRetry.setVisibility(View.GONE);
            loadData(true);
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // Set before leaving on both branches.
        MyApplication.getInstance().defaultVideoFlag = "1";
        if (isPreview) {
            startActivity(new Intent(MaterialParticleEffectActivity.this, HomeMainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Reads the outer activity's categories list directly, so its count and names always match
     * that list.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public Context context;

        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // With an empty list, getCount returns zero and the pager asks for no items, so the
            // null branch is not reached through normal paging.
            if (categories != null && categories.size() > 0) {
                // Each fragment gets its category name and its tab index.
                return ParticleFragment.newInstance(categories.get(position).getName(), position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        public View createTabView(int position) {
            // Inflated without a parent, and the TabLayout applies its own layout params when the
            // view is set as a custom tab.
            View tabView = LayoutInflater.from(MaterialParticleEffectActivity.this).inflate(R.layout.tab_category_items_new, null);
            TextView textView = tabView.findViewById(R.id.txt_theme_name);
            textView.setText(categories.get(position).getName());
            return tabView;
        }
    }

    public void setupBannerAd() {
        adContainerViewForBanner = (FrameLayout) findViewById(R.id.adContainerViewForBanner);
        // With no network, the container is hidden and no AdView is created, so loadBannerAd is
        // never reached.
        if (ThemeJsonParser.isNetworkAvailable(this)) {
            // The default is "on", and only "off" (any case) disables the banner.
            String isCollapsiblePartical = AppConfig.getInstance(this).getString("collap_banner_particle_effect", "on");
            if (isCollapsiblePartical.equalsIgnoreCase("off")) {
                adContainerViewForBanner.setVisibility(View.GONE);
                Logger2.info("ParticleScreen", "Collipse Banner Off");
            } else {
                adViewBanner = new AdView(this);
                adViewBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The container is cleared first so that a repeated load does not add the
                        // AdView twice.
                        adContainerViewForBanner.removeAllViews();
                        adContainerViewForBanner.addView(adViewBanner);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                });

                // The banner is requested once the container has been laid out and its width is known.
                adContainerViewForBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!isBannerRequested) {
                            isBannerRequested = true;
                            loadBannerAd();
                        }

                    }
                });
            }
        } else {
            adContainerViewForBanner.setVisibility(View.GONE);
        }
    }

    public final void loadBannerAd() {
        String adUnitId;
        // The flag chooses between the test unit id and the production unit id, and the resource
        // bannerId is not used here.
        if (AdConfig.useTestAds) {
            adUnitId = "ca-app-pub-3940256099942544/2014213617";
        } else {
            adUnitId = "ca-app-pub-0000000000000000/0000000000";
        }
        adViewBanner.setAdUnitId(adUnitId);

        AdSize adSize = buildAdSize();
        adViewBanner.setAdSize(adSize);

        AdRequest request = null;
        // The value "true" sends a plain request. "true_collapsible" resizes llAdContainer to the
        // ad height and adds a bottom-collapsible extra. Any other value leaves request null, and
        // no ad loads.
        if (AppConfig.getInstance(this).getString("banner_navigator", "true").equalsIgnoreCase("true")) {
            request = new AdRequest.Builder().build();
        } else if (AppConfig.getInstance(this).getString("banner_navigator", "true").equalsIgnoreCase("true_collapsible")) {
            LinearLayout adContainer = findViewById(R.id.llAdContainer);

            ViewGroup.LayoutParams adParams =
                    adContainer.getLayoutParams();
            // Uses the pixel height of the adaptive size, so the container reserves exactly the
            // banner's space.
            adParams.height = (adSize.getHeightInPixels(this));
            adContainer.setLayoutParams(adParams);

            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        if (request == null)
            return;

        adViewBanner.loadAd(request);
    }

    /**
     * Converts the container width from pixels to dp for the adaptive size. Example: 1080 px at
     * density 2.75 gives 392.7, which truncates to 392 dp.
     */
    public final AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Despite its name, this holds the display density, which is the divisor for the
        // pixel-to-dp conversion.
        float widthPixels = outMetrics.density;
        float adWidthPixels = adContainerViewForBanner.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // The int cast truncates, so the requested width never exceeds the measured space.
        int adWidth = (int) (adWidthPixels / widthPixels);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MaterialParticleEffectActivity.this, adWidth);
    }

    @Override
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // Wraps the framework's delegate only once, so later calls to getDelegate reuse the
            // same wrapper.
            delegate = new DelegateWrapper(super.getDelegate());
        }
        return delegate;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs each time focus returns, for example after a dialog or the ad closes, so the
            // system UI is hidden again.
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    /**
     * Goes back when the toolbar's navigation icon is tapped.
     */
    public final void setupToolbar() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed applies the same click count, flag and preview
                // handling as the system back button.
                onBackPressed();
            }
        });
    }
}
