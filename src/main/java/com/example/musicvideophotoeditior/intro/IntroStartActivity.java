/*
 * An intro screen that lists ten topic items the user can tick, offers a select-all toggle, shows
 * an optional native ad, and leads on to onboarding. onCreate registers the activity on the
 * application object, marks startup as done, and updates the Unity activity's intro flags when
 * that activity exists. It then fills the topic list, places or hides the ad, and finds the views,
 * in that order. Only after that are the adapter and click listeners set up, because both need the
 * found views and the filled list. Item and select-all state live in feedbackItems; selectedItems
 * and the select-all icon are derived from it.
 */
package com.example.musicvideophotoeditior.intro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import delegate.DelegateWrapper;
import intro.FeedbackAdapter;
import intro.FeedbackItem;
import app.util.Logger2;
import app.util.ThemeJsonParser;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.ArrayList;

public class IntroStartActivity extends AppCompatActivity {
    public DelegateWrapper appCompatDelegate;
    public Button startButton;
    public TextView privacyPolicyText, termsText;
    public ImageView startImage;
    public ImageView selectAllIcon;
    public FeedbackAdapter feedbackAdapter;
    public RecyclerView feedbackList;
    public RelativeLayout selectAllLayout;
    public int currentIndex = 0;
    public ArrayList<String> labels = new ArrayList<>();

    public int nativeAdsLayoutId;
    public String nativeAdId = "", bannerAdId = "";
    /**
     * Opens the URL with whatever app handles ACTION_VIEW. Any failure, such as no app matching
     * the intent, is printed and swallowed, so callers never see an exception.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<FeedbackItem> feedbackItems = new ArrayList();
    public ArrayList<FeedbackItem> selectedItems = new ArrayList<>();

    public void updateSelectAllState() {
        // Rebuilds selectedItems from scratch, so repeated calls never add duplicates.
        selectedItems.clear();
        for (int i = 0; i < feedbackItems.size(); i++) {
            if (feedbackItems.get(i).selected) {
                selectedItems.add(feedbackItems.get(i));
            }
        }
        // The icon shows as selected only when every item is selected: with 10 items and 9 ticked
        // it stays unselected. An empty item list gives 0 == 0, so the icon is selected.
        if (feedbackItems.size() == selectedItems.size()) {
            selectAllIcon.setSelected(true);
        } else {
            selectAllIcon.setSelected(false);
        }

    }

    @Override
    public AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = new DelegateWrapper(super.getDelegate());
        }
        return appCompatDelegate;
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen without opening onboarding and without finishing the language
        // screen.
        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_start_new_recycler);
        MyApplication.getInstance().isStartupDone = true;
        // The Unity activity may not exist yet; its intro flags are set only when it does.
        if (MyApplication.getInstance().unityPlayerActivity != null) {
            MyApplication.getInstance().unityPlayerActivity.introSkipped = false;
            MyApplication.getInstance().unityPlayerActivity.introStarted = true;
        }

        MyApplication.getInstance().introStartActivity = this;
        initAdIds();
        LinearLayout nativeContainer = findViewById(R.id.nativeAdsContainer);
        // Ten topics, each starting unselected; the adapter shows them in this list order.
        feedbackItems.add(new FeedbackItem(this.getString(R.string.birthday_feedback), false, this.getDrawable(R.drawable.intro_ic_bday)));
        feedbackItems.add(new FeedbackItem(this.getString(R.string.love_feedback), false, this.getDrawable(R.drawable.intro_ic_love)));
        feedbackItems.add(new FeedbackItem(this.getString(R.string.friendship_feedback), false, this.getDrawable(R.drawable.intro_ic_friendship)));
        feedbackItems.add(new FeedbackItem(this.getString(R.string.sad_feedback), false, this.getDrawable(R.drawable.intro_ic_sad)));
        feedbackItems.add(new FeedbackItem(this.getString(R.string.festival_feedback), false, this.getDrawable(R.drawable.intro_ic_festival)));
        feedbackItems.add(new FeedbackItem(this.getString(R.string.baby_feedback), false, this.getDrawable(R.drawable.intro_ic_baby)));
        feedbackItems.add(new FeedbackItem(this.getString(R.string.patriotic_feedback), false, this.getDrawable(R.drawable.intro_ic_patriotic)));
        feedbackItems.add(new FeedbackItem(this.getString(R.string.anniversary_feedback), false, this.getDrawable(R.drawable.intro_ic_wedding)));
        feedbackItems.add(new FeedbackItem(this.getString(R.string.holiday_feedback), false, this.getDrawable(R.drawable.intro_ic_holidays)));
        feedbackItems.add(new FeedbackItem(this.getString(R.string.day_event_feedback), false, this.getDrawable(R.drawable.intro_ic_day_event)));
        // The ad shows only when the native_language_on_off setting is "on" (defaulting to "on"
        // when unset, case ignored), the network is available, and a splash native ad was already
        // loaded. Otherwise the whole container is hidden.
        if (AppConfig.from(this).getString("native_language_on_off", "on").equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(this)
                && MyApplication.getInstance().nativeSplashAd != null) {
            Logger2.logInfo("AdsSplash", "NATIVE_LANGUAGE_ON_OFF : on");
            View adView = MyApplication.getInstance().nativeSplashAd.getAdView();
            // A view can have only one parent, so the shared ad view is detached from any earlier
            // container before it is added here.
            if (adView.getParent() != null) {
                Log.d("HomeNativeAdsBig", "ad View Set");
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            nativeContainer.removeAllViews();
            nativeContainer.addView(adView);
        } else {
            nativeContainer.setVisibility(View.GONE);
        }
        // These three calls must run in this order: the adapter and listeners dereference the
        // views that initViews looks up.
        initViews();

        setupRecyclerView();

        setupClickListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    public final void setupClickListeners() {
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every item to the opposite of the icon's current state, flips the icon,
                // then redraws the whole list.
                selectedItems.clear();
                if (selectAllIcon.isSelected()) {
                    selectAllIcon.setSelected(false);
                    for (int i = 0; i < feedbackItems.size(); i++) {
                        feedbackItems.get(i).setSelected(false);
                    }
                } else {
                    selectAllIcon.setSelected(true);
                    for (int i = 0; i < feedbackItems.size(); i++) {
                        feedbackItems.get(i).setSelected(true);
                    }
                }
                feedbackAdapter.notifyDataSetChanged();
            }
        });
        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing this screen and any open language screen leaves neither behind
                // onboarding in the back stack.
                startActivity(new Intent(IntroStartActivity.this, OnBordingActivity.class));
                finish();
                if (MyApplication.getInstance().languageActivity != null) {
                    MyApplication.getInstance().languageActivity.finish();
                }
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(IntroStartActivity.this, " ");
            }
        });

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy page URL comes from a string resource and opens in an external app
                // through openUrl.
                openUrl(
                        IntroStartActivity.this,
                        IntroStartActivity.this.getString(R.string.privacy_policy_url));
            }
        });

    }

    public final void initViews() {
        startButton = (Button) findViewById(R.id.btnLetsStart);
        privacyPolicyText = (TextView) findViewById(R.id.txtPrivacyPolicy);
        termsText = (TextView) findViewById(R.id.txtTemsCondition);
        startImage = (ImageView) findViewById(R.id.ImgeBtnStart);
        feedbackList = (RecyclerView) findViewById(R.id.rcvList);
        selectAllLayout = (RelativeLayout) findViewById(R.id.rltSelectAll);
        selectAllIcon = (ImageView) findViewById(R.id.imgSelectAll);
    }

    public final void initAdIds() {
        getString(R.string.admod_banner_id);
        // Only the native ad id and native ad layout are kept in fields.
        nativeAdId = getString(R.string.admod_native_id);
        getString(R.string.admod_interstitial_id);
        nativeAdsLayoutId = R.layout.native_ads_layout;

    }

    public final void setupRecyclerView() {
        feedbackAdapter = new FeedbackAdapter(this, feedbackItems);
        // A vertical, non-reversed list of the topic items.
        feedbackList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        feedbackList.setAdapter(feedbackAdapter);
    }
}
