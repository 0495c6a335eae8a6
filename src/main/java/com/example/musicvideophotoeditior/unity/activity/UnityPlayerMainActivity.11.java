package com.example.musicvideophotoeditior.unity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ads.control.ads.nativeAds.AperoNativeAdView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.example.musicvideophotoeditior.viewcustom.LinearLayoutPagerManager;
import com.example.musicvideophotoeditior.viewcustom.ThemeLinearLayoutPagerManager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.gson.Gson;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import app.particle.CategoryAdapter;
import app.particle.ParticleBundleAdapter;
import app.particle.ParticleBundleAdapter2;
import app.particle.ParticleCategoryAdapter;
import app.particle.PreviewAdapter;
import adapter.TransitionAdapter;
import admodel.AdHolder;
import ads.AdManager;
import ads.NativeAdListener;
import config.AdConfig;
import config.AppConfig;
import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;
import model.BundleInfo;
import model.Category;
import app.model.PhotoStoryItem;
import model.ThemeItem;
import app.util.AssetFileStore;
import app.util.DisplayUtils;
import app.util.Logger2;
import app.util.PrefsManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {

    public static boolean initialized;
    public ThemeLinearLayoutPagerManager themePagerManager;
    public SeekBar seekBar;
    public RecyclerView transitionRecycler;
    public RadioButton radioOption1;
    public RecyclerView filterRecycler;
    public RadioButton radioOption2;
    public RadioButton radioOption3;
    public TransitionAdapter exportHelper;
    public ParticleBundleAdapter filterAdapter;
    public AppConfig remoteConfig;
    public ConstraintLayout adViewLayout;
    public RecyclerView gridRecycler;
    public ConstraintLayout toolbarLayout;
    public RecyclerView categoryRecycler;
    public TextView headerTitle;
    public PreviewAdapter adapter;
    public ImageView fullScreenImage;
    public ConstraintLayout constraintLayout;
    public TextView fullScreenTitle;
    public LinearLayout trendingLayout;
    public FrameLayout nativeAdFrame;
    public View overlayView;
    public LinearLayout adContainer2;
    public AdHolder bannerAdHolder;
    public AdHolder premiumAdHolder;
    public AdHolder resumeInterstitial;
    public NativeAdListener adCallback;
    public CategoryAdapter categoryTabAdapter;
    public UnityPlayer unityPlayer;
    public LinearLayout bottomBar;
    public boolean adEnabled;
    public ConstraintLayout nativeAdLayout;
    public AperoNativeAdView nativeAdView;
    public RecyclerView particleCategoryRecycler;
    public LinearLayout bottomContainer;
    public RecyclerView particleRecycler;
    public ParticleCategoryAdapter adapter2;
    public ParticleBundleAdapter2 categoryAdapter;
    public FrameLayout adContainer;
    public LinearLayout bannerLayout;
    public ConstraintLayout contentLayout;
    public NativeAd nativeAd;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public LinearLayout backBar;
    public ThemeItem appConfig;
    public LinearLayout toolsLayout;
    public ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<BundleInfo> currentItems = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<BundleInfo>> categoryMap = new LinkedHashMap<>();
    public String searchQuery = "";
    public String currentCategory = "";
    public int mode = 1;
    public int maxProgress = 100;
    public int retryCount = 0;
    public int outputHeight = 720;
    public int selectedIndex = 0;
    public boolean hasDetails = false;
    public String lastImagePath = "";
    public String currentTemplateName = "";
    public boolean isFiltering = false;
    public ArrayList<PhotoStoryItem> clipItems = new ArrayList<>();
    public ArrayList<String> categoryNames = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<PhotoStoryItem>> clipsByFolder = new LinkedHashMap<>();
    public ArrayList<PhotoStoryItem> transitionItems = new ArrayList<>();
    public ArrayList<PhotoStoryItem> fileItems = new ArrayList<>();
    public boolean isFinish = false;
    public String bannerAdId = "";
    public String interstitialAdId = "";
    public boolean adShown = false;
    public boolean interShownOnResume = false;
    public boolean adAllowed = false;
    public boolean exportInProgress = false;
    public boolean isFlowActive = false;
    public boolean deeplinkHandled = false;

    public final void startVideoDownload(int fileSize) {
        String s = appConfig.getDownloadUrl();
        // The saved file name is the part of the URL after the last "/". If there is no "/",
        // lastIndexOf gives -1 and the whole URL becomes the name.
        int ss = s.lastIndexOf("/");
        String name = s.substring(ss + 1);

        DownloadManager.download(appConfig.getDownloadUrl(),
                AssetFileStore.getDownloadDir(),
                name).build().setOnStartListener(new OnStartListener() {
            @Override
            public void onStart() {

            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new OnCancelListener() {
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Progress of this file scaled to its size, on top of what was already downloaded
                long pr = progress.currentBytes * fileSize / progress.totalBytes
                        + getDownloadedSize(UnityPlayerMainActivity.this);
                appConfig.setProgress((int) pr);
            }
        }).start(new OnDownloadCompleteListener() {
            @Override
            public void onDownloadComplete() {
                UnityPlayerMainActivity activity = UnityPlayerMainActivity.this;
                // The running total is raised only on completion, so the next file's progress
                // starts above everything already finished.
                setDownloadedSize(activity, fileSize + getDownloadedSize(activity));
                File inFile = new File(appConfig.getFilePath());
                // A missing target file goes to refreshIconAt with the same size. Only an existing
                // file marks the item as downloaded.
                if (!inFile.exists()) {
                    refreshIconAt(UnityPlayerMainActivity.this, fileSize);
                } else {
                    appConfig.setDownloading(false);
                    appConfig.setDownloaded(true);
                }
            }

            @Override
            public void onError(DownloadResponse errorMessage) {
                // On error the item leaves both the downloading and the downloaded state, so it
                // can be started again.
                appConfig.setDownloading(false);
                appConfig.setDownloaded(false);
            }
        });
    }

    public void openFullScreenView() {
        Logger2.debug("OPENVIEW", "==> fullScrrenView");
        // The native ad is requested only when no ad view exists yet. The ad and toolbar are then
        // shown and the content is hidden.
        if (nativeAdView == null) showNativeAd2();
        fullScreenTitle.setText(lastImagePath);
        adViewLayout.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Names must match exactly, including case. Groups are walked in map order, null lists are
     * skipped, and a particle found under several groups is returned only once.
     */
    public ArrayList<BundleInfo> filterParticlesByName(String[] target) {
        ArrayList<BundleInfo> matched = new ArrayList<>();

        // Step 1: Loop through all categories
        for (ArrayList<BundleInfo> list : categoryMap.values()) {
            if (list == null) continue;

            // Step 2: Check each particle
            for (BundleInfo particle : list) {
                if (Arrays.asList(target).contains(particle.getName())) {
                    // Step 3: Avoid duplicate entries
                    if (!matched.contains(particle)) {
                        matched.add(particle);
                    }
                }
            }
        }
        return matched;
    }

    /**
     * The whole asset is read into one buffer sized by available(). Any IOException returns ""
     * instead of throwing.
     */
    public final String readAssetText(String fileName) {
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The width and the full height are stored as strings in MyApplication.lastSongSelection and
     * MyApplication.lastSelectedFolder. Any exception leaves both unchanged.
     */
    public void computeScreenSize() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            MyApplication.lastSongSelection = String.valueOf(width);

            // Get the real metrics to consider the navigation bar
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int heightWithoutNavigationBar = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int heightWithNavigationBar = metrics.heightPixels;

            // The navigation bar height is added back. For example, 2200 usable pixels plus a 140
            // pixel bar give 2340, the real height.
            if (heightWithNavigationBar > heightWithoutNavigationBar)
                MyApplication.lastSelectedFolder = String.valueOf(height + (
                        heightWithNavigationBar - heightWithoutNavigationBar));
            else
                MyApplication.lastSelectedFolder = String.valueOf(height);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideAdViews() {
        nativeAdLayout.setVisibility(View.GONE);
        // adContainer may be null, but nativeAdLayout must already be set.
        if (adContainer != null) adContainer.setVisibility(View.GONE);
    }

    public void loadInterstitialAd() {
        // The ad loads only while the remote switch is "on" (case ignored, and "on" when unset)
        // and no holder exists yet, so at most one load happens until premiumAdHolder is cleared.
        if (remoteConfig.getString("inter_decard_from_preview_on_off", "on").equalsIgnoreCase("on") && premiumAdHolder == null) {
            Logger2.info("AdsSplash", "INTER_DECARD_FROM_PREVIEW_ON_OFF : On");

            String adUnit = AdConfig.useTestAds
                    ? "ca-app-pub-3940256099942544/1033173712" // Admob Test Interstitial Id
                    : "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
            premiumAdHolder = AdManager.getInstance().loadInterstitial(this, adUnit); // Load InterstitialAd
        } else {
            Logger2.info("AdsSplash", "INTER_DECARD_FROM_PREVIEW_ON_OFF : Off");
        }
    }

    public final void loadDefaultParticles() {
        String json = readAssetText("defaultParticleJson.json");
        try {
            categories.clear();
            currentItems.clear();
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        // The map is replaced as a whole, so this must run before loadParticleCategories, which
        // merges into it.
        categoryMap = AssetFileStore.parseParticleGroups(json, this);
    }

    public final void loadFavorites() {

        // Step 1: Read saved favorites string from SharedPreferences
        String fav = PrefsManager.getInstance(this).getString("pref_fav_bundle", "");

        // With nothing saved, no Favorite category or map entry is created, and the category tap
        // handler then shows a toast instead.
        if (fav.equals("")) {
            // If no favorites found, exit
            return;
        } else {
            // Step 2: Create a special "Favorite" category
            Category favCat = new Category();
            favCat.setName("Favorite");

            // Step 3: Add icon path
            String ico = getCategoryIcon("Favorite");
            favCat.setIcon(ico);

            // Step 4: Insert "Favorite" category at top of category list
            categories.add(0, favCat); // Add at beginning

            // Step 5: Prepare list to store all favorite particle items
            ArrayList<BundleInfo> favItems;

            // The saved favorites are names joined by "?". split takes a regex, so the "?" is
            // escaped. For example, "a?b" gives ["a", "b"].
            if (fav.contains("?")) {
                // Step 6a: If multiple items, split by '?'
                String[] itemNames = fav.split("\\?");

                // Step 7: Filter particles by name and add to favItems
                favItems = filterParticlesByName(itemNames);
            } else {
                // Step 6b: If only one item
                favItems = filterParticlesByName(new String[]{fav});
            }

            // Step 8: Put "Favorite" category and its items into the category map
            categoryMap.put("Favorite", favItems);
        }
    }

    public void loadFilterData() {
        String json = AssetFileStore.readTransactionModelJson("Filter");
        // If the file cannot be read, the list and the adapter are left as they are.
        if (json == null) return;

        fileItems = AssetFileStore.parseTransitionThemes(json, this);
        refreshFileStatus();

        // The adapter and its layout manager are created once. Later calls only refresh the list.
        if (filterAdapter == null) {
            filterAdapter = new ParticleBundleAdapter(this);
            LinearLayoutManager lm = new ThemeLinearLayoutPagerManager(this, RecyclerView.HORIZONTAL, false);
            filterRecycler.setLayoutManager(lm);
            filterRecycler.setAdapter(filterAdapter);
        } else if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
    }

    public final void loadParticleCategories() {

        String obj = AssetFileStore.readParticleTabJson();
        if (obj == null || obj.equalsIgnoreCase("")) return;

        ArrayList<Category> cate = AssetFileStore.parseCategoriesWithIcon(obj);

        for (int i = 0; i < cate.size(); i++) {
            // Filter and Transition tabs are skipped here because loadFilterData and
            // loadTransitionData load them on their own.
            if (cate.get(i).getName().equalsIgnoreCase("Filter")) continue;
            if (cate.get(i).getName().equalsIgnoreCase("Transition")) continue;

            ArrayList<BundleInfo> paList = new ArrayList<>();
            paList.addAll(AssetFileStore.parseThemes(AssetFileStore.readParticleJson(cate.get(i).getName()), this));
            Logger2.debug("ParticleSize", paList.size() + " :   " + i);
            ArrayList<BundleInfo> arrayList2 = markItemsStatus(paList);

            // A tab whose name already exists in the map, such as a default group, has its items
            // appended rather than replaced.
            if (categoryMap.containsKey(cate.get(i).getName())) {
                ArrayList<BundleInfo> newm = categoryMap.get(cate.get(i).getName());
                newm.addAll(arrayList2);
                categoryMap.put(cate.get(i).getName(), newm);
            } else {
                categoryMap.put(cate.get(i).getName(), arrayList2);
            }
        }
    }

    /**
     * The order matters. The defaults replace categoryMap, the tab files then merge into it, and
     * favorites are read last so their names can be matched against every loaded particle.
     */
    public void loadCategoryList() {
        // Load categories and particles
        loadDefaultParticles();
        loadParticleCategories();
        Logger2.debug("loadFavoriteData", "bdf : " + new Gson().toJson(categoryMap));
        loadFavorites();

        // Add categories from loaded map
        for (String name : categoryMap.keySet()) {
            Category cat = new Category();
            cat.setName(name);
            cat.setIcon(getCategoryIcon(name));
            categories.add(cat);
        }

        Logger2.debug("loadFavoriteData", "bf : " + new Gson().toJson(categories));


        // ====== REMOVE DUPLICATE CATEGORIES ======
        ArrayList<Category> uniqueCategories = new ArrayList<>();
        for (Category cat : categories) {
            boolean exists = false;
            for (Category existing : uniqueCategories) {
                if (existing.getName().equals(cat.getName()) || existing.equals(cat)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                uniqueCategories.add(cat);
            }
        }

        // Replace categories with unique list
        categories.clear();
        categories.addAll(uniqueCategories);
        // ========================================

        Logger2.debug("loadFavoriteData", "af : " + new Gson().toJson(categories));

        // This needs at least one category. When favorites exist, the first one is Favorite.
        searchQuery = categories.get(0).getName();

        if (adapter2 == null) {
            adapter2 = new ParticleCategoryAdapter(this, new ParticleCategoryAdapter.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(String catName) {
                    Logger2.debug("catName", catName);

                    // Tapping Favorite with no saved favorites keeps the current selection.
                    if (catName.equals("Favorite") && !categoryMap.containsKey("Favorite")) {
                        Toast.makeText(UnityPlayerMainActivity.this, "No Favorite Data Found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    searchQuery = catName;
                    currentCategory = catName;
                    // The list is taken by reference, so changes to currentItems also change the
                    // list in categoryMap.
                    currentItems = categoryMap.get(catName);

                    getMainRecycler(UnityPlayerMainActivity.this).setVisibility(View.GONE);
                    backBar.setVisibility(View.VISIBLE);

                    if (getBundleAdapter(UnityPlayerMainActivity.this) == null) {
                        getSecondaryRecycler(UnityPlayerMainActivity.this).setLayoutManager(
                                new LinearLayoutPagerManager(UnityPlayerMainActivity.this, RecyclerView.HORIZONTAL, false, 3.5));
                        // Each bundle item is one sixth of the screen width, and about 3.5 items
                        // show at a time.
                        int v = DisplayUtils.getScreenWidth(UnityPlayerMainActivity.this) / 6;
                        setBundleAdapter(UnityPlayerMainActivity.this, new ParticleBundleAdapter2(UnityPlayerMainActivity.this, v));
                        getSecondaryRecycler(UnityPlayerMainActivity.this)
                                .setAdapter(getBundleAdapter(UnityPlayerMainActivity.this));
                    } else
                        getBundleAdapter(UnityPlayerMainActivity.this).notifyDataSetChanged();
                }
            });

            // About 4.5 category tabs show at a time.
            particleCategoryRecycler.setLayoutManager(new LinearLayoutPagerManager(this, RecyclerView.HORIZONTAL, false, 4.5));
            particleCategoryRecycler.setAdapter(adapter2);
        } else {
            adapter2.notifyDataSetChanged();
            if (categoryAdapter != null) categoryAdapter.notifyDataSetChanged();
        }
    }

    public final void loadTrendingData() {
        trendingLayout.setVisibility(View.VISIBLE);
        String jsonString = AssetFileStore.readQuasaTixJson();
        if(jsonString == null) return;

        categoryNames.clear();
        clipItems.clear();

        // Trending is always the first tab and is filled from the "newRelease" file rather than a
        // folder of its own name.
        categoryNames.add("Trending");
        categoryNames.addAll(AssetFileStore.parseCategoryNames(jsonString));

        for (String folderName :categoryNames) {
            if (folderName.equals("Trending")) {
                String json = AssetFileStore.readQuasaTixModelJson("newRelease");
                if (json != null) {
                    ArrayList<PhotoStoryItem> items = AssetFileStore.parseTransitionItems(json, this, "0");
                    // Folders whose file cannot be read get no entry. clipsByFolder is never
                    // cleared here, so entries from earlier calls remain.
                    clipsByFolder.put(folderName, items);
                }
            } else {
                String json = AssetFileStore.readQuasaTixModelJson(folderName);
                if (json != null) {
                    ArrayList<PhotoStoryItem> items = AssetFileStore.parseTransitionItems(json, this, "0");
                    clipsByFolder.put(folderName, items);
                }
            }
        }

        // A previously chosen tab is restored. Its name must be a key in clipsByFolder.
        if (!currentTemplateName.equals("")) {
            clipItems.addAll(clipsByFolder.get(currentTemplateName));
        } else {
            clipItems.addAll(clipsByFolder.get(categoryNames.get(0)));
            currentTemplateName = categoryNames.get(0);
        }

        checkParticleFiles();

        if (categoryTabAdapter == null) {
            categoryTabAdapter = new CategoryAdapter(this, folder -> {
                currentTemplateName = folder;
                clipItems.clear();
                clipItems.addAll(clipsByFolder.get(folder));
                triggerRedirect(this);
                adapter.notifyDataSetChanged();
            });

            categoryRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            categoryRecycler.setAdapter(categoryTabAdapter);

            themePagerManager = new ThemeLinearLayoutPagerManager(this, RecyclerView.HORIZONTAL, false);
            adapter = new PreviewAdapter(this);
            gridRecycler.setLayoutManager(themePagerManager);
            gridRecycler.setAdapter(adapter);
        } else {
            categoryTabAdapter.notifyDataSetChanged();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        // On any failure the call is repeated with 0.
        try{
            gridRecycler.s1(MyApplication.getInstance().currentProgress);
        }catch (Exception e){
            gridRecycler.s1(0);
            e.printStackTrace();
        }
    }

    public void loadTransitionData() {
        String json = AssetFileStore.readTransactionModelJson("Transition");
        if (json == null) return;

        transitionItems = AssetFileStore.parseTransitionThemes(json, this);
        checkTransitionFiles();

        if (exportHelper == null) {
            exportHelper = new TransitionAdapter(this);
            LinearLayoutManager lm = new ThemeLinearLayoutPagerManager(this, RecyclerView.HORIZONTAL, false);
            transitionRecycler.setLayoutManager(lm);
            transitionRecycler.setAdapter(exportHelper);
        } else if (exportHelper != null) {
            exportHelper.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events, such as text sent as one event by an input method, go to the
        // Unity player. All other key events take the normal route.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public void handleDeepLink(String link) {
        Logger2.info("AdsSplash", "Deeplink Funcation call : " + link);
        // The match is by substring and the first one wins, so a link containing both words opens
        // HomeMainActivity. A link with neither word is ignored.
        if (link.contains("mbitvideostatus")) {
            MyApplication.getInstance().onAnalyticsEvent("fromDeepLink_mbitvideostatus", new Bundle());
            startActivity(new Intent(this, HomeMainActivity.class).putExtra("fromDeepLink", "yes"));
        } else if (link.contains("particlevideo")) {
            MyApplication.getInstance().onAnalyticsEvent("fromDeepLink_particlevideo", new Bundle());
            startActivity(new Intent(this, MaterialParticleEffectActivity.class).putExtra("fromDeepLink", "yes"));
        }
    }

    /**
     * Only rows currently on screen are updated, matched by name without regard to case. Items
     * scrolled out of view keep their old flags.
     */
    public void markParticleDownloaded(int po, String packName) {
        if (adapter != null && themePagerManager != null) {
            int first = themePagerManager.findFirstVisibleItemPosition();
            int last = themePagerManager.findLastVisibleItemPosition();

            // A position of -1 means no row is laid out, so there is nothing to update.
            if (first == -1 || last == -1) return;

            for (int i = first; i <= last; i++) {
                // The size check keeps visible positions that lie past the end of clipItems from
                // being read.
                if (clipItems.size() > i && clipItems.get(i).getName().equalsIgnoreCase(packName)) {
                    clipItems.get(i).setDownloading(false);
                    clipItems.get(i).setDownloaded(true);

                    PreviewAdapter.ThumbViewHolder holder =
                            (PreviewAdapter.ThumbViewHolder) gridRecycler.a0(i);
                    // The holder can be null when the row is not bound. The views are hidden
                    // directly, and the row is then rebound anyway.
                    if (holder != null) {
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                    }
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    public void updateDownloadProgress(String item, float progress) {
        if (adapter != null && themePagerManager != null) {
            int first = themePagerManager.findFirstVisibleItemPosition();
            int last = themePagerManager.findLastVisibleItemPosition();

            if (first == -1 || last == -1) return;

            for (int i = first; i <= last; i++) {
                if (clipItems.size() > i && clipItems.get(i).getName().equalsIgnoreCase(item)) {
                    clipItems.get(i).setDownloading(true);
                    clipItems.get(i).setDownloaded(false);
                    PreviewAdapter.ThumbViewHolder holder =
                            (PreviewAdapter.ThumbViewHolder) gridRecycler.a0(i);
                    // The progress is cut down to an int, so 42.9 becomes 42.
                    if (holder != null) holder.progressView.setProgress((int) progress);
                }
            }
        }
    }

}
