/*
 * A gallery screen with two tabbed pages, photos at position 0 and videos at position 1, in a
 * swipeable pager. onCreate publishes the activity on a static application field and tells the
 * Unity player activity the gallery opened. It then finds the views, builds the pager and tabs,
 * and wires the back icon, in that order, because the later steps use the views found first. The
 * pager adapter keeps its pages in the activity's fragments and titles lists. Leaving the screen,
 * by the icon or the system back key, bumps the application's ad delay counter and finishes.
 * During a running creation it first clears the original image list and the crop map; otherwise it
 * messages the Unity TemplateLoader object to deactivate its loading panel.
 */
package com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import delegate.DelegateWrapper;
import app.gallery.OnItemClickListener;
import app.imageselect.ImageSelectFragment;
import app.imageselect.LocalVideoFragment;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.viewcustom.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.ArrayList;

public class VideoImageGallaryActivity extends AppCompatActivity implements OnItemClickListener {
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView backImage;
    public DelegateWrapper appCompatDelegate;

    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onItemClick(View view, Object obj) {
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Wraps the framework delegate once and returns the same wrapper on every later call.
        if (appCompatDelegate == null) {
            appCompatDelegate = new DelegateWrapper(super.getDelegate());
        }
        return appCompatDelegate;
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
        if(MyApplication.isCreationRunning){
            MyApplication.getInstance().getOriginalImageList().clear();
            MyApplication.cropPathMap.clear();
            finish();
        } else {
            UnityPlayer.UnitySendMessage("TemplateLoader", "DeactivateLoadingPanel", "");
            finish();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_video_gallary);


        MyApplication.videoImageGalleryActivity = this;

        if (getIntent() != null) {
            getIntent().hasExtra("isFromParticleStore");
        }
        try {
            // Any exception here, including one from a null Unity activity field, is printed and
            // ignored so the gallery still opens.
            MyApplication.getInstance().unityPlayerActivity.onGalleryOpened();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();

        init();
        setupBackListener();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    public final void initViews() {
        viewPager = (CustomViewPager) findViewById(R.id.aViewPager);
        tabLayout = (TabLayout) findViewById(R.id.aTabLayout);
        backImage = (ImageView) findViewById(R.id.img_back);
    }

    public final void init() {
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        this.viewPager.setPagingEnabled(true);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Tabs 0 and 1 exist only because setupViewPager added exactly two pages and
        // setupWithViewPager has already created one tab per page.
        this.tabLayout.getTabAt(0).setIcon(R.drawable.custom_radio_btn);
        this.tabLayout.getTabAt(1).setIcon(R.drawable.custom_radio_btn);


    }

    public LocalVideoFragment getVideoFragment() {
        // Tag under which the pager adapter keeps the page at position 1
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.aViewPager + ":1");
        // Returns null when the video page has not been created yet or the tag resolves to another
        // fragment type.
        if (fragment != null && (fragment instanceof LocalVideoFragment)) {
            return (LocalVideoFragment) fragment;
        }
        return null;
    }


    public final void setupViewPager(ViewPager viewPager1) {
        VideoImageGallaryActivity.GalleryPagerAdapter adapter = new VideoImageGallaryActivity.GalleryPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes the positions, photos at 0 and videos at 1, which the
        // ":1" tag lookup in getVideoFragment relies on.
        adapter.addFragment(getString(R.string.photo), ImageSelectFragment.newInstance("8"));
        adapter.addFragment(getString(R.string.video), LocalVideoFragment.newInstance());
        viewPager1.setAdapter(adapter);
    }

    public class GalleryPagerAdapter extends FragmentPagerAdapter {
        public GalleryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // The page lists belong to the activity, so clearing them here means a newly built
            // adapter starts with no pages left from an earlier one.
            fragments.clear();
            titles.clear();
        }

        public void addFragment(String title, Fragment fragment) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions index fragments and titles in parallel; addFragment adds to both together
            // so they stay the same length.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void setupBackListener() {
        this.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the icon through onBackPressed so both ways of leaving run the same
                // cleanup and Unity message.
                VideoImageGallaryActivity.this.onBackPressed();
            }
        });

    }
}
