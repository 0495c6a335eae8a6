/*
 * Lets the user pick a video export quality and passes the choice to the Unity SettingController.
 * Normal sends OnSelectQuality "360" and the HD layout sends "480". Before that, each loads an
 * interstitial unless the tag_beely_sub_active config value is "1", in which case it sends
 * RemoveWaterMarkForSession instead. Full HD sends no quality from here; it hands off to the Unity
 * player activity's showRewardedVideoExport. dismiss is not overridden, so closing this dialog
 * sends no NothingIsChanged message.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import config.AdConfig;
import config.AppConfig;
import app.util.Logger2;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

public class ExportQualityDialog extends AppCompatDialog {

    public Context context;

    public Button normalButton, fullHdButton;
    public ImageView closeImage;
    public RelativeLayout hdLayout;

    public ExportQualityDialog(Context context) {
        super(context, R.style.AppAlertDialogExit);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_video_dialog);

        // With no registered Unity player activity, UnityPlayerMainActivity is restarted, the host
        // is finished, and onCreate returns before any view is looked up, so no listener is
        // attached. If the restart throws, setup continues as normal.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), UnityPlayerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
                ((Activity) context).finish();
                return;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Back and outside taps cannot close the dialog; the heading text, the close icon and the
        // three quality buttons are the only ways out.
        setCancelable(false);

        normalButton = findViewById(R.id.btn_normal);
        hdLayout = findViewById(R.id.rlt_btn_hd);
        fullHdButton = findViewById(R.id.btn_full_hd);
        closeImage = findViewById(R.id.img_close);

        AdConfig.getValue("HomeNativeAds", "One ");

        View txt_heading = findViewById(R.id.txt_heading);
        txt_heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                dismiss();

            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                dismiss();

            }
        });


        // The isVideoAdDisplay flag and the subscription check both lead to the same result: the
        // watch-ad label is hidden and the watermark text tells the user to press Continue.
        if (!MyApplication.isVideoAdDisplay) {
            findViewById(R.id.tvWatchAd).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvRemoveWatermarkText)).setText("Press Continue button to save your video");

        } else {
            findViewById(R.id.tvWatchAd).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvRemoveWatermarkText)).setText("Press Continue button to save your video");
        }

        if (AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            findViewById(R.id.tvWatchAd).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvRemoveWatermarkText)).setText("Press Continue button to save your video");
        }


        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                // Config values are compared ignoring case and default to "0", so the interstitial
                // is loaded unless the subscription tag is "1".
                if (!AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    AndroidPluginClass.LoadIntAds((Activity) context);

                }

                // Any exception from showing the native ad is caught and printed, so the quality
                // is still sent below.
                try {
                    if (MyApplication.getInstance().unityPlayerActivity != null) {

                            MyApplication.getInstance().unityPlayerActivity.showNativeAd();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Subscribers get the watermark removed for the session before the quality is
                // sent, so Unity handles that message first.
                if (AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "0");

                }

                // Sent whether or not a Unity player activity is registered; only the overlay
                // hiding below depends on it.
                UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "360");
                // When unityPlayerActivity is set, its Android overlay and ad layout are hidden
                // once the quality has been sent.
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.GONE);
                    MyApplication.getInstance().unityPlayerActivity.adViewLayout.setVisibility(View.GONE);
                }

                dismiss();

            }
        });

        hdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                if (!AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    AndroidPluginClass.LoadIntAds((Activity) context);

                }

                try {
                    if (MyApplication.getInstance().unityPlayerActivity != null) {

                            MyApplication.getInstance().unityPlayerActivity.showNativeAd();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same order as the normal button: interstitial or watermark removal, native ad,
                // quality, then hiding the overlay. The only difference is the quality value 480.
                if (AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "0");

                }
                UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "480");
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.GONE);
                    MyApplication.getInstance().unityPlayerActivity.adViewLayout.setVisibility(View.GONE);
                }
                dismiss();
            }
        });


        fullHdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;


                // With no Unity player activity this tap only closes the dialog, since no quality
                // message is sent from this button.
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    // Logs the current template name and last image path before the rewarded
                    // export starts.
                    Logger2.log("ThemeCreate : ", "lastcategory : " + MyApplication.getInstance().unityPlayerActivity.currentTemplateName);
                    Logger2.log("ThemeCreate : ", "lasttheme : " + MyApplication.getInstance().unityPlayerActivity.lastImagePath);

                    MyApplication.getInstance().unityPlayerActivity.showRewardedVideoExport();
                }
                dismiss();

            }
        });

    }


}
