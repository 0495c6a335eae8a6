package com.example.musicvideophotoeditior.unity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.search.MbitSearchActivity;
import com.example.musicvideophotoeditior.search.QuasaTixSearchActivity;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.example.musicvideophotoeditior.seeall.MbitMainActivity;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;

import app.dialog.ExportQualityDialog;
import app.particle.ParticleCategoryAdapter;

/**
 * Editor screen hosting the Unity player. Its buttons change shared state in MyApplication and
 * send string messages to Unity objects such as "SettingController" and "TemplateLoader".
 */
public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {
    public static boolean initialized;
    public SeekBar seekBar;
    public RadioButton radioOption1;
    public RecyclerView filterRecycler;
    public RadioButton radioOption2;
    public RadioButton radioOption3;
    public RecyclerView gridRecycler;
    public TextView applyButton;
    public ImageView previewImage;
    public ConstraintLayout constraintLayout;
    public LinearLayout linearLayout;
    public LinearLayout toolsLayout;
    public FrameLayout nativeAdContainer;
    public int currentPlaybackPosition;
    public LinearLayout adContainerFrame;
    public LinearLayout bottomLayout;
    public boolean adsShowing;
    public LinearLayout cropLayout;
    public LinearLayout bottomLayout2;
    public LinearLayout shareLayout;
    public LinearLayout effectLayout;
    public LinearLayout bottomContainer;
    public LinearLayout cropLayout2;
    public ParticleCategoryAdapter adapter2;
    public LinearLayout textLayout;
    public LinearLayout layoutExtra;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public LinearLayout addMusicPreviewLayout;
    public LinearLayout audioLayout;
    public boolean adEnabled2;
    public LinearLayout bottomBar;
    public TextView titleText;
    public LinearLayout backLayout;
    public String currentCategory2 = "";
    public boolean isBusy = false;
    public int mode = 1;
    public int retryCount = 0;
    public int outputHeight = 720;
    public int selectedIndex = 0;
    public String currentTemplateName = "";
    public boolean isPermissionGranted = false;
    public boolean isAdDisabled = false;
    public boolean isPending = false;
    public boolean isHandled = false;
    public long lastAdShownTime2 = 0L;
    public boolean isCompleted = false;

    /**
     * Wires every button on the editor. All views used here must already be bound, because a null
     * field throws on its first setOnClickListener call.
     */
    public final void bindClickListeners() {

        // The tools and main layouts are shown again before leaving, so they are visible when the
        // user comes back from image selection.
        applyButton.setOnClickListener(v -> {

            toolsLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);

            MyApplication.isCreationRunning = false;

            Intent intent1 = new Intent(this, ImageSelectionActivity.class);
            // NoOfImages goes as the String maxItemsPerPage here, but bottomLayout's handler sends
            // it as an int.
            intent1.putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage);
            intent1.putExtra("isSlideShow", true);
            intent1.putExtra("extra_from_preview", true);
            startActivity(intent1);

        });

        // Return to the screen the editor was opened from and reset the editor state.
        previewImage.setOnClickListener(v -> {
            try {
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.getInstance().creationActivity != null) {
                    MyApplication.getInstance().creationActivity.finish();
                }
                // defaultVideoFlag chooses which screen to reopen. Values "2" to "6" open a screen
                // with isPreview set, and anything else falls through to HomeMainActivity.
                if (MyApplication.getInstance().defaultVideoFlag == "1") {
                    startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));

                } else if (MyApplication.getInstance().defaultVideoFlag == "2") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSeeallActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "3") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSearchActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "4") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MbitMainActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "5") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MbitSearchActivity.class)
                            .putExtra("isPreview", true));

                } else if (MyApplication.getInstance().defaultVideoFlag == "6") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MaterialParticleEffectActivity.class)
                            .putExtra("isPreview", true));
                } else {

                    startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
                }
                // These fields are reset through the stored unityPlayerActivity reference, not
                // through this.
                MyApplication.getInstance().unityPlayerActivity.selectedIndex = 0;
                MyApplication.getInstance().unityLoadingPath = "";
                MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
                MyApplication.getInstance().unityCallbackStatus = "0";
                MyApplication.getInstance().maxItemsPerPage = "50";
                MyApplication.getInstance().pendingTemplatePath = "";
                MyApplication.getInstance().lastChosenAudio = "";
                MyApplication.transitionPrefabName = "";
                MyApplication.filterPrefabName = "";
                MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
                // Unity is told to go back home only after the Java-side state above has been
                // cleared.
                UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");

                MyApplication.getInstance().getOriginalImageList().clear();
                MyApplication.cropPathMap.clear();
                // The flag is reset to "1" only after the branch above has read it. Moving this
                // line earlier would always send the user to HomeMainActivity.
                MyApplication.getInstance().defaultVideoFlag = "1";
            } catch (Exception e) {
                // IllegalStateException is not printed, but the fallback below still runs for it.
                if (!(e instanceof IllegalStateException)) {
                    e.printStackTrace();
                }
                // Run the same navigation and reset once more after a failure.
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.getInstance().creationActivity != null) {
                    MyApplication.getInstance().creationActivity.finish();
                }
                if (MyApplication.getInstance().defaultVideoFlag == "1") {
                    startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));

                } else if (MyApplication.getInstance().defaultVideoFlag == "2") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSeeallActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "3") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSearchActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "4") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MbitMainActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "5") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MbitSearchActivity.class)
                            .putExtra("isPreview", true));

                } else if (MyApplication.getInstance().defaultVideoFlag == "6") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MaterialParticleEffectActivity.class)
                            .putExtra("isPreview", true));
                } else {

                    startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
                }
                // This fallback clears currentTemplateName last, after the Unity message, where
                // the try path clears it first.
                MyApplication.getInstance().unityPlayerActivity.selectedIndex = 0;
                MyApplication.getInstance().unityLoadingPath = "";
                MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
                MyApplication.getInstance().unityCallbackStatus = "0";
                MyApplication.getInstance().maxItemsPerPage = "50";
                MyApplication.getInstance().pendingTemplatePath = "";
                MyApplication.getInstance().lastChosenAudio = "";
                MyApplication.transitionPrefabName = "";
                MyApplication.filterPrefabName = "";
                UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");

                MyApplication.getInstance().getOriginalImageList().clear();
                MyApplication.cropPathMap.clear();
                MyApplication.getInstance().defaultVideoFlag = "1";
                MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
            }

            // Temporary files are removed in their own try block. A failed delete cannot undo the
            // navigation above, and the cleanup runs whether the try path or the fallback ran.
            try {
                String cacheDir = MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator;
                File cacheFolder = new File(cacheDir);
                MyApplication.getInstance().deleteRecursive(cacheFolder);
                MyApplication.getInstance().deleteGameCaptureFiles();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });



        findViewById(R.id.llGalleryPreview).setOnClickListener(this);
        addMusicPreviewLayout.setOnClickListener(this);
        findViewById(R.id.llFilterPreview).setOnClickListener(this);
        findViewById(R.id.llEditTextPreview).setOnClickListener(this);
        findViewById(R.id.llExportPreview).setOnClickListener(this);
        findViewById(R.id.closeCanvas).setOnClickListener(this);
        findViewById(R.id.SelectCanvas).setOnClickListener(this);
        findViewById(R.id.lltTransecationBack).setOnClickListener(this);
        findViewById(R.id.lltFilterBack).setOnClickListener(this);
        findViewById(R.id.llBack).setOnClickListener(this);
        backLayout.setOnClickListener(this);
        findViewById(R.id.llThemeSlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llSwapSlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llGallerySlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llEditTextSlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llExportSlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llAddMusicSlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llQuasaTixParticale).setOnClickListener(this);
        findViewById(R.id.quasaTixParticaleBack).setOnClickListener(this);
        findViewById(R.id.llTransecationPreview).setOnClickListener(this);
        // Each radio button reacts only when it becomes checked. Without that check, the sibling
        // being unchecked would send a second ChangeCanvas. unityCallbackStatus keeps the same
        // index that was sent to Unity.
        radioOption1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                MyApplication.getInstance().unityCallbackStatus = "0";
                UnityPlayer.UnitySendMessage("SettingController", "ChangeCanvas", "0");
            }

        });

        radioOption2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                MyApplication.getInstance().unityCallbackStatus = "1";
                UnityPlayer.UnitySendMessage("SettingController", "ChangeCanvas", "1");
            }
        });

        radioOption3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                MyApplication.getInstance().unityCallbackStatus = "2";
                UnityPlayer.UnitySendMessage("SettingController", "ChangeCanvas", "2");
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size sent is retryCount + progress * mode. For example, retryCount 10, mode
                // 2 and progress 5 send "20", and the defaults (0 and 1) send the raw progress.
                // fromUser is ignored, so changing the progress in code also sends a message.
                UnityPlayer.UnitySendMessage("SettingController", "VideoSizeChange", String.valueOf(retryCount + (progress * mode)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        bottomLayout.setOnClickListener(v -> {
            // The tap is counted in remainingAdDelay before the sessionTrackStatus check, so it is
            // counted even when the handler returns early.
            MyApplication.getInstance().remainingAdDelay++;
            // Image selection opens only when sessionTrackStatus contains "1".
            if (!MyApplication.getInstance().sessionTrackStatus.contains("1")) {
                return;
            }

            MyApplication.isCreationRunning = false;

            Intent editorIntent = new Intent(UnityPlayerMainActivity.this, ImageSelectionActivity.class);

            // adsDisplayFlag must hold a decimal integer. If it does not, parseInt throws
            // NumberFormatException, and this handler does not catch it.
            int images = Integer.parseInt(MyApplication.getInstance().adsDisplayFlag);
            editorIntent.putExtra("NoOfImages", images);
            editorIntent.putExtra("isVideoModel", true);
            // The video model is always requested at 1280 by 720, whatever outputHeight holds.
            editorIntent.putExtra("hight", 1280);
            editorIntent.putExtra("width", 720);
            startActivity(editorIntent);
        });


        // This button only counts the tap and has no other effect.
        cropLayout.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
        });

        bottomLayout2.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            // viewMode is cleared before the music picker opens.
            MyApplication.getInstance().viewMode = "";
            Intent intent = new Intent(UnityPlayerMainActivity.this, SelectMusicActivityA.class);
            startActivity(intent);

        });



        // shareLayout and cropLayout2 switch between textLayout and layoutExtra, so only one of
        // the two is visible at a time. Both also hide the root layout.
        shareLayout.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            layoutExtra.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            getRootLayout(this).setVisibility(View.GONE);

        });

        cropLayout2.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            layoutExtra.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            getRootLayout(this).setVisibility(View.GONE);

        });


        effectLayout.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;

            // The text panel is opened on the Unity side. No Android view changes here.
            UnityPlayer.UnitySendMessage("SettingController", "ShowTextPanel", "");

        });


        bottomContainer.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;

            // A new ExportQualityDialog is created on every tap.
            new ExportQualityDialog(UnityPlayerMainActivity.this).show();

        });

    }

}
