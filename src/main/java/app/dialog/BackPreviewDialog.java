/*
 * Confirmation dialog over the template preview that offers to stay or to go back. Close and stay
 * each add one to remainingAdDelay and dismiss, and stay also tells the Unity SettingController
 * that nothing changed. Back does one of three things. With no Unity player activity registered,
 * it relaunches that activity. When an interstitial is allowed, it shows the ad. Otherwise it
 * leaves the preview: it finishes the home and creation activities, opens a screen picked by
 * defaultVideoFlag, clears the template, audio, filter and crop state on MyApplication, tells
 * Unity to go home and close the preview, and deletes temporary crop and capture files.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.search.MbitSearchActivity;
import com.example.musicvideophotoeditior.search.QuasaTixSearchActivity;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.example.musicvideophotoeditior.seeall.MbitMainActivity;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;

import config.AppConfig;

public class BackPreviewDialog extends AppCompatDialog {
    public Context context;
    public TextView headingView;
    public ImageView closeButton;
    public TextView subTextView;
    public View rootView;
    /**
     * Cleared in onCreate and set only when the back button hands off to the interstitial; while
     * it is true, later back taps only bump the delay counter and return.
     */
    public boolean busy;

    public BackPreviewDialog(Context mContext) {
        super(mContext, R.style.AppAlertDialogExit);
        this.context = mContext;

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.back_dilog_preview_screen);
        this.busy = false;
        this.rootView = (View) findViewById(R.id.rl_auto_crop_root);
        this.headingView = (TextView) findViewById(R.id.txt_heading);
        this.subTextView = (TextView) findViewById(R.id.txt_sub);
        this.closeButton = (ImageView) findViewById(R.id.img_close);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every way out of the dialog adds one to the application's remainingAdDelay
                // counter.
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                // An exception from dismiss is only logged, so the click handler never throws.
                try {
                    BackPreviewDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((TextView) findViewById(R.id.btnSteyhere)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                // Sends NothingIsChanged with an empty argument to the Unity SettingController
                // object before the dialog closes.
                UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
                try {
                    BackPreviewDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((TextView) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent iHomeMain;
                // Records whether the destination activity was started, so the catch branches
                // below do not start a second one after a later step fails.
                boolean destinationStarted = false;
                // The counter grows before the busy check, so even an ignored tap increments it.
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                if (BackPreviewDialog.this.busy) {
                    return;
                }
                // With no Unity player activity registered, the tap relaunches
                // UnityPlayerMainActivity and finishes the host instead of running the
                // leave-preview steps.
                if (MyApplication.getInstance().unityPlayerActivity == null) {
                    try {
                        Intent intent = new Intent(BackPreviewDialog.this.context.getApplicationContext(), UnityPlayerMainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the Intent is built from the
                        // application context. The host context must be an Activity. If any step
                        // throws, the normal path below runs.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BackPreviewDialog.this.context.startActivity(intent);
                        ((Activity) BackPreviewDialog.this.context).finish();
                        // Returning here skips the rest when the relaunch succeeded; a thrown
                        // exception falls through to the path below.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The interstitial is used only when the Unity activity exists, isIntDisplay
                    // is on and the tag_beely_sub_active preference is not "1", compared ignoring
                    // case, with "0" read when unset.
                    if (MyApplication.getInstance().unityPlayerActivity != null && MyApplication.isIntDisplay && !AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        // busy is set before the ad is requested, so taps that arrive while the ad
                        // is pending are ignored.
                        BackPreviewDialog.this.busy = true;
                        try {
                            MyApplication.getInstance().unityPlayerActivity.showInterstitialAd();
                            // The dialog closes right after the request; on this path the preview
                            // and shared state are left as they are.
                            BackPreviewDialog.this.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The return also follows a failed ad request, so the leave-preview steps
                        // never run in the same tap.
                        return;
                    }
                    // Finishes the home and creation activities held on MyApplication, when set,
                    // before the destination is started.
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.getInstance().creationActivity != null) {
                        MyApplication.getInstance().creationActivity.finish();
                    }
                    // A defaultVideoFlag matching "2" to "6" opens the see-all, search or particle
                    // effect screen with isPreview set to true. "1" or any other value opens
                    // HomeMainActivity with no extra.
                    if (MyApplication.getInstance().defaultVideoFlag == "1") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, HomeMainActivity.class);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "2") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, QuasaTixSeeallActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "3") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, QuasaTixSearchActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "4") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, MbitMainActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "5") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, MbitSearchActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "6") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, MaterialParticleEffectActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, HomeMainActivity.class);

                    }
                    BackPreviewDialog.this.context.startActivity(iHomeMain);
                    // Set right after the start, so if a later reset step throws, the catch blocks
                    // return instead of opening the destination again.
                    destinationStarted = true;
                    // From here the shared state goes back to its defaults: selection index 0,
                    // empty paths, names and audio, callback status "0" and a page size of "50".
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
                    // Tells the Unity TemplateLoader to go back home once the Java-side template
                    // fields are cleared.
                    UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
                    MyApplication.getInstance().getOriginalImageList().clear();
                    MyApplication.cropPathMap.clear();
                    // Reset to "1" only after the destination was chosen from it, so the next exit
                    // defaults to HomeMainActivity unless the flag is set again.
                    MyApplication.getInstance().defaultVideoFlag = "1";
                    // Closes the Unity template preview first, then lets the Unity activity react
                    // through onPreviewClosed.
                    UnityPlayer.UnitySendMessage("TempletePreviewManager","CloseTempletePreview","");
                    MyApplication.getInstance().unityPlayerActivity.onPreviewClosed();
                    try {
                        // Deletes the CropTempImg folder under appFilesPath and the capture files.
                        // A failure here is only logged and does not stop the dismiss below.
                        File cropDir = new File(MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator);
                        MyApplication.getInstance().deleteRecursive(cropDir);
                        MyApplication.getInstance().deleteGameCaptureFiles();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (IllegalStateException e) {
                    // Any IllegalStateException from the steps above lands here. If the
                    // destination had already started, the partial reset is left as it stands.
                    if (destinationStarted) {
                        return;
                    }
                    // Go home and reset state without touching the Unity preview again.
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.getInstance().creationActivity != null) {
                        MyApplication.getInstance().creationActivity.finish();
                    }
                    // Picks the destination from defaultVideoFlag exactly as the main path does;
                    // unlike that path, this handler does not dismiss the dialog.
                    if (MyApplication.getInstance().defaultVideoFlag == "1") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, HomeMainActivity.class);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "2") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, QuasaTixSeeallActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "3") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, QuasaTixSearchActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "4") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, MbitMainActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "5") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, MbitSearchActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "6") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, MaterialParticleEffectActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, HomeMainActivity.class);

                    }
                    // destinationStarted is not set here, since no handler after this one reads
                    // it.
                    BackPreviewDialog.this.context.startActivity(iHomeMain);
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
                    // File cleanup keeps its own catch, so a deletion failure does not escape this
                    // handler.
                    try {
                        File cropDir = new File(MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator);
                        MyApplication.getInstance().deleteRecursive(cropDir);
                        MyApplication.getInstance().deleteGameCaptureFiles();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    // Retry the full return-to-home sequence unless the destination was already
                    // started.
                    e.printStackTrace();
                    // When destinationStarted is true, the screen already opened and only a reset
                    // step failed, so nothing is repeated.
                    if (destinationStarted) {
                        return;
                    }
                    // These steps run from the start, so activities may be finished a second time.
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.getInstance().creationActivity != null) {
                        MyApplication.getInstance().creationActivity.finish();
                    }
                    // Same destination choice as the main path, taken from whatever value
                    // defaultVideoFlag holds at this point.
                    if (MyApplication.getInstance().defaultVideoFlag == "1") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, HomeMainActivity.class);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "2") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, QuasaTixSeeallActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "3") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, QuasaTixSearchActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "4") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, MbitMainActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "5") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, MbitSearchActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else if (MyApplication.getInstance().defaultVideoFlag == "6") {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, MaterialParticleEffectActivity.class);
                        iHomeMain.putExtra("isPreview", true);
                    } else {
                        iHomeMain = new Intent(BackPreviewDialog.this.context, HomeMainActivity.class);

                    }
                    BackPreviewDialog.this.context.startActivity(iHomeMain);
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
                    // Unlike the IllegalStateException handler, this path also closes the Unity
                    // preview and calls onPreviewClosed.
                    UnityPlayer.UnitySendMessage("TempletePreviewManager","CloseTempletePreview","");
                    MyApplication.getInstance().unityPlayerActivity.onPreviewClosed();
                    try {
                        File cropDir = new File(MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator);
                        MyApplication.getInstance().deleteRecursive(cropDir);
                        MyApplication.getInstance().deleteGameCaptureFiles();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        // Dismiss is wrapped again so that a failure here is only logged.
                        dismiss();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }


            }
        });
    }
}
