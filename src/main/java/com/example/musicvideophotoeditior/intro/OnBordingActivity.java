/*
 * An onboarding pager with a title and subtitle above it that follow the selected page, and a
 * button that advances the pages. On the last page the button instead records privacy acceptance
 * and opens the home screen. The title and subtitle arrays are indexed by page position, so they
 * must have at least as many entries as the pager adapter has pages. onCreate finds the views
 * before init wires them, then shows a preloaded onboarding native ad when the config flag, the
 * network and the ad allow it. Back closes the whole task.
 */
package com.example.musicvideophotoeditior.intro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import config.AppConfig;
import intro.OnboardingPagerAdapter;
import app.util.Logger2;
import app.util.ThemeJsonParser;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.google.android.material.tabs.TabLayout;
import com.videoeditor.musicvideo.statusmaker.R;

public class OnBordingActivity extends AppCompatActivity {
    /**
     * Indexed by page position in onPageSelected; each array has three entries, so a fourth page
     * would throw ArrayIndexOutOfBoundsException.
     */
    public static final int[] titleIds = {R.string.onbord_title_one, R.string.onbord_title_two, R.string.onbord_title_three};
    public static final int[] subtitleIds = {R.string.onbord_sub_title_one, R.string.onbord_sub_title_two,
            R.string.onbord_sub_title_three};
    public Button nextButton;
    public OnboardingPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public TextView titleText, subtitleText;
    public ViewPager viewPager;

    public final void init() {
        // Page 0's texts are set directly because the page listener is added afterwards and gets
        // no call for the initial page.
        this.titleText.setText(titleIds[0]);
        this.subtitleText.setText(subtitleIds[0]);
        this.pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager(), 1);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page, for example position 2 of 3, it stores "1" under
                // accept_privacy_policy, clears the home ad flag, and opens home. It then finishes
                // this screen and any language screen still open.
                if (OnBordingActivity.this.viewPager.getCurrentItem() == OnBordingActivity.this.pagerAdapter.getCount() - 1) {
                    MyApplication.getInstance().isHomeAdShowable = false;
                    AppConfig.from(OnBordingActivity.this).putString("accept_privacy_policy", "1");
                    OnBordingActivity.this.startActivity(new Intent(OnBordingActivity.this, HomeMainActivity.class));
                    OnBordingActivity.this.finish();
                    if (MyApplication.getInstance().languageActivity != null) {
                        MyApplication.getInstance().languageActivity.finish();
                    }

                }
                // This check passes on every valid page; a target one past the end, such as 3 of
                // 3, is clamped by ViewPager to the last page.
                if (OnBordingActivity.this.viewPager.getCurrentItem() < OnBordingActivity.this.pagerAdapter.getCount()) {
                    OnBordingActivity.this.viewPager.setCurrentItem(OnBordingActivity.this.viewPager.getCurrentItem() + 1);
                }
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the header texts in step with swipes as well as button presses.
                OnBordingActivity.this.titleText.setText(OnBordingActivity.titleIds[i]);
                OnBordingActivity.this.subtitleText.setText(OnBordingActivity.subtitleIds[i]);
                if (i == OnBordingActivity.this.pagerAdapter.getCount() - 1) {
                    OnBordingActivity.this.nextButton.setText(R.string.next);
                } else {
                    OnBordingActivity.this.nextButton.setText(R.string.next);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_onbording);
        initViews();
        init();
        LinearLayout nativeContainer = findViewById(R.id.nativeAdsContainer);

        // The setting defaults to "on" when unset and is compared ignoring case; the ad also needs
        // a network connection and an already-loaded onboarding ad.
        String na = AppConfig.from(this).getString("native_onboarding_on_off", "on");
        if (na.equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(this)
                && MyApplication.getInstance().nativeOnboardingAd != null) {
            Logger2.logInfo("NativeAds", "NATIVE_ON_BOARDING_ON_OFF : on");
            View adView = MyApplication.getInstance().nativeOnboardingAd.getAdView();

            // The shared ad view may still be attached to another container, and a view can have
            // only one parent, so it is detached first.
            if (adView.getParent() != null) {
                Log.d("NativeAds", "ad View Set");
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            nativeContainer.removeAllViews();
            nativeContainer.addView(adView);
        } else {
            // When no ad is shown, the container keeps its layout state and only the setting's
            // value is logged.
            Logger2.logInfo("NativeAds", "OnBoarding Not Display : Value is : " + AppConfig.from(this).getString("native_onboarding_on_off", "on"));
        }

    }

    public final void initViews() {
        this.viewPager = (ViewPager) findViewById(R.id.pagerIntroSlider);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.nextButton = (Button) findViewById(R.id.button);
        this.titleText = (TextView) findViewById(R.id.txt_title_helder);
        this.subtitleText = (TextView) findViewById(R.id.txt_title_subhelder);
    }

    @Override
    public void onBackPressed() {
        // finishAffinity finishes this activity and every activity below it in the same task, so
        // back leaves the app instead of returning to the intro screens.
        finishAffinity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
