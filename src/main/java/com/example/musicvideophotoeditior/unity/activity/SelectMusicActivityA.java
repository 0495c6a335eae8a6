/*
 * Music picker screen with two tabs, online and local music, each a fragment held by a pager
 * adapter, plus a native ad shown above them. onCreate registers the activity in
 * MyApplication.selectMusicActivity. It then uses the native_choose_song_on_off config value and
 * the network state to decide whether to load the ad, and afterwards builds the tabs and click
 * handlers. The tab listener reads nativeAdHidden and MyApplication.isFirstStart to show or hide
 * the ad and the search button. onPause stops playback in the visible fragment and clears
 * MusicPlayer's static playing fields.
 */
package com.example.musicvideophotoeditior.unity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ads.control.ads.nativeAds.AperoNativeAdView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.viewcustom.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.videoeditor.musicvideo.statusmaker.R;

import config.AdConfig;
import config.AppConfig;

import app.music2.LocalMusicFragment;
import app.music2.OnlineMusicFragment;
import app.ui.dialog.CountryLanguageDialog;
import app.util.Logger2;
import app.util.ThemeJsonParser;

import delegate.DelegateWrapper;
import androidx.appcompat.app.AppCompatDelegate;

import app.song.MusicPlayer;

import ads.NativeAdListener;

import admodel.AdError2;
import admodel.AdLoadResult;

import java.util.ArrayList;

public class SelectMusicActivityA extends AppCompatActivity {
    /**
     * Layout for the ad's content. It is set in initResources, which onCreate calls before handing
     * the layout to the ad view.
     */
    public int nativeLayoutId;
    public String nativeAdId = "";
    public TabLayout tabLayout;
    public ImageView backButton, searchButton, languageButton;
    public CustomViewPager viewPager;
    /**
     * Parallel lists filled by TabPagerAdapter.addFragment, where index i in both describes the
     * same page.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> tabFragments = new ArrayList<>();
    public AperoNativeAdView nativeAdView;
    /**
     * True once config or a missing network turned the ad off. It keeps a switch back to tab 0
     * from showing the ad again.
     */
    private boolean nativeAdHidden;
    @Nullable
    public DelegateWrapper delegate;

    /**
     * Builds a new adapter, which first empties both tab lists, then adds online at position 0 and
     * local at position 1. The custom title views go only to the tabs the TabLayout holds at this
     * moment, before init calls setupWithViewPager.
     */
    public final void setupViewPager(@NonNull ViewPager viewPager) {
        SelectMusicActivityA.TabPagerAdapter adapter = new SelectMusicActivityA.TabPagerAdapter(this.getSupportFragmentManager());
        adapter.addFragment(this.getString(R.string.online), OnlineMusicFragment.newInstance());
        adapter.addFragment(this.getString(R.string.my_music), LocalMusicFragment.newInstance());

        for (int i = 0; i < this.tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

        viewPager.setAdapter(adapter);
    }

    public final void init() {
        // With two pages, a limit of 2 keeps both fragments alive while switching tabs.
        this.viewPager.setOffscreenPageLimit(2);
        this.setupViewPager(this.viewPager);
        this.viewPager.setPagingEnabled(false);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Assumes setupWithViewPager produced at least two tabs; with fewer, getTabAt returns null
        // and this line throws.
        this.tabLayout.getTabAt(0).setIcon(R.drawable.custom_radio_btn);
        this.tabLayout.getTabAt(1).setIcon(R.drawable.custom_radio_btn);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                Logger2.log("tabLayout", MyApplication.getInstance().isFirstStart + " onTabSelected  : " + tab.getPosition());

                // Tab 0 shows search, and the ad unless onCreate or loadNativeAd hid it. Tab 1
                // hides search, and hides the ad too unless this is the first start.
                if (tab.getPosition() == 0) {
                    if (!SelectMusicActivityA.this.nativeAdHidden) {
                        // The ad view is reached through MyApplication.selectMusicActivity, which
                        // onCreate sets.
                        MyApplication.getInstance().selectMusicActivity.nativeAdView.setVisibility(View.VISIBLE);
                    }
                    SelectMusicActivityA.this.searchButton.setVisibility(View.VISIBLE);
                } else {
                    if (!MyApplication.getInstance().isFirstStart) {
                        MyApplication.getInstance().selectMusicActivity.nativeAdView.setVisibility(View.GONE);
                    }
                    SelectMusicActivityA.this.searchButton.setVisibility(View.GONE);
                }
            }

            public void onTabUnselected( TabLayout.Tab tab) {
            }

            public void onTabReselected( TabLayout.Tab tab) {
            }
        });
    }
    @Override
    public AppCompatDelegate getDelegate() {
        if (this.delegate == null) {
            this.delegate = new DelegateWrapper(super.getDelegate());
        }

        return this.delegate;
    }
    /**
     * Order matters here. initResources sets nativeLayoutId before it is passed to the ad view,
     * and findViews must precede init and setupClicks, which use the views it looks up. If a Unity
     * player activity is registered, its playback is resumed.
     */
    public void onCreate( Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.setContentView(R.layout.activity_select_music);
        MyApplication.getInstance().selectMusicActivity = this;
        nativeAdView = (AperoNativeAdView) findViewById(R.id.aperoNativeAds);

        initResources();
        String nativeChooseSongOnOff = AppConfig.getInstance(this).getString("native_choose_song_on_off", "on");
        if (nativeChooseSongOnOff.equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(this)) {
            Logger2.logMessage("AdsSplash", "NATIVE_CHOOSE_SONG_ON_OFF : on");
            nativeAdView.setLayoutLoading(R.layout.loading_native_medium);
            nativeAdView.setLayoutCustomNativeAd(nativeLayoutId);
            loadNativeAd();
        } else {
            nativeAdHidden = true;
            nativeAdView.setVisibility(View.GONE);
            Logger2.logMessage("AdsSplash", "NATIVE_CHOOSE_SONG_ON_OFF : Off");
        }
        if (MyApplication.getInstance().unityPlayerActivity != null) {
            MyApplication.getInstance().unityPlayerActivity.resumePlayback();
        }
        this.findViews();
        this.init();
        this.setupClicks();
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Leaving the screen stops whatever the visible tab is playing. It then resets the shared
     * MusicPlayer fields to -1 and an empty id, and any exception is printed and ignored.
     */
    public void onPause() {
        super.onPause();

        try {
            this.refreshCurrentFragment();
            MusicPlayer.playingSongIndex = -1;
            MusicPlayer.playingTabIndex = -1;
            MusicPlayer.playingSongId = "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }

    }
    /**
     * Rechecks the config flag and the network on each call. A failed load logs and calls this
     * method again, so loading repeats while the flag is on and the network is up. Once either
     * check fails, the ad is hidden and nativeAdHidden is set.
     */
    public void loadNativeAd() {
        String nativeChooseSongOnOff = AppConfig.getInstance(this).getString("native_choose_song_on_off", "on");
        if (nativeChooseSongOnOff.equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(this)) {
            Logger2.logMessage("AdsSplash", "NATIVE_CHOOSE_SONG_ON_OFF : on");
            // Test mode uses Google's sample native ad unit
            String adUnitId = AdConfig.isTestMode ? "ca-app-pub-3940256099942544/2247696110" : "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

            nativeAdView.loadNativeAd(this, adUnitId, new NativeAdListener() {
                @Override
                public void onAdLoaded(AdLoadResult p0) {
                    super.onAdLoaded(p0);
                }

                @Override
                public void onAdFailedToLoad(AdError2 error2) {
                    super.onAdFailedToLoad(error2);
                    Log.d("NativeAdsFailed","Failed To Load Song Selection And Load Again");
                    loadNativeAd();
                }

            });
        } else {
            nativeAdHidden = true;
            nativeAdView.setVisibility(View.GONE);
            Logger2.logMessage("AdsSplash", "NATIVE_CHOOSE_SONG_ON_OFF : Off");
        }
    }
    public final void setupClicks() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectMusicActivityA.this.onBackPressed();
            }
        });
        // Opens SongSearchActivityA and finishes this activity, removing it from the back stack.
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay++;

                SelectMusicActivityA.this.startActivity(new Intent(SelectMusicActivityA.this, SongSearchActivityA.class));
                SelectMusicActivityA.this.finish();
            }
        });
        // Shows the language dialog under the tag LanguageDialog, after incrementing
        // remainingAdDelay as search does.
        this.languageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay++;

                CountryLanguageDialog.newInstance(false, false, true, false)
                        .show(SelectMusicActivityA.this.getSupportFragmentManager(), "LanguageDialog");
            }
        });
    }

    /**
     * Looks up the views used by init, setupClicks and the tab listener. The ad view is found
     * separately in onCreate.
     */
    public final void findViews() {
        this.tabLayout = this.findViewById(R.id.tab_layout);
        this.backButton = this.findViewById(R.id.img_back);
        this.searchButton = this.findViewById(R.id.imgSearch);
        this.languageButton = this.findViewById(R.id.imgLanguage);
        this.viewPager = this.findViewById(R.id.aViewPager);
    }
    /**
     * Stores the native ad id string and the ad layout id. nativeLayoutId must be set before
     * onCreate passes it to the ad view.
     */
    public final void initResources() {
        getString(R.string.admod_banner_id);
        nativeAdId = getString(R.string.admod_native_id);
        getString(R.string.admod_interstitial_id);
        nativeLayoutId = R.layout.native_ads_layout;
    }
    /**
     * FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so current
     * item 1 finds the LocalMusicFragment. For online music, the selection is reset and its player
     * released; for local music, the playing item is reset and togglePlayPause is called. If no
     * fragment has the tag, the lookup gives null and nothing happens.
     */
    public final void refreshCurrentFragment() {
        try {
            Fragment currentFragment = this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.aViewPager + ":" + this.viewPager.getCurrentItem());
            if (currentFragment instanceof OnlineMusicFragment) {
                ((OnlineMusicFragment) currentFragment).resetSelectedMusic();
                ((OnlineMusicFragment) currentFragment).releasePlayer(MusicPlayer.mediaPlayer);
            } else if (currentFragment instanceof LocalMusicFragment) {
                ((LocalMusicFragment) currentFragment).resetPlayingItem();
                ((LocalMusicFragment) currentFragment).togglePlayPause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads its pages from the activity's tabFragments and tabTitles instead of holding lists of
     * its own.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter( FragmentManager manager) {
            super(manager);
            // Because of this clearing, each new adapter starts with no pages until addFragment
            // runs.
            SelectMusicActivityA.this.tabFragments.clear();
            SelectMusicActivityA.this.tabTitles.clear();
        }

        public void addFragment( String title,  Fragment fragment) {
            SelectMusicActivityA.this.tabFragments.add(fragment);
            SelectMusicActivityA.this.tabTitles.add(title);
        }

         /**
          * Inflates the view without a parent. The position must be below the size of tabTitles.
          */
         public View getTabView(int position) {
            View tabView = LayoutInflater.from(SelectMusicActivityA.this).inflate(R.layout.row_cat_items_theme, null);
            TextView text_view = tabView.findViewById(R.id.text_view);
            text_view.setText(SelectMusicActivityA.this.tabTitles.get(position));
            return tabView;
        }

        /**
         * The page count follows tabFragments, so titles must be added in step with fragments
         * through addFragment.
         */
        public int getCount() {
            return SelectMusicActivityA.this.tabFragments.size();
        }

        public CharSequence getPageTitle(int position) {
            return SelectMusicActivityA.this.tabTitles.get(position);
        }

        public Fragment getItem(int position) {
            return SelectMusicActivityA.this.tabFragments.get(position);
        }
    }
}
