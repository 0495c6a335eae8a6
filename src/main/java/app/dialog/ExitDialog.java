/*
 * Confirms that the user wants to leave the app. The More Apps button is shown only when
 * AssetFileStore.readSlideshowJson("MoreApps") returns a non-null value, and is hidden when it
 * returns null or throws. Yes closes the dialog, finishes every activity in the host's affinity,
 * then finishes the home and Unity player activities kept in MyApplication, if they are set. More
 * Apps closes the dialog and opens OnlineAdsActivity. dismiss also sends NothingIsChanged to the
 * Unity SettingController.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;

import app.util.AssetFileStore;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.setting.OnlineAdsActivity;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

public class ExitDialog extends AppCompatDialog {

    /**
     * Must be an Activity, because the Yes button casts it to call finishAffinity.
     */
    public Context context;
    public Button yesButton, moreAppsButton;

    public View rootView;


    public ExitDialog(Context context) {
        super(context, R.style.AppAlertDialogExit);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_application_dilog_layout);
        rootView = findViewById(R.id.rootView);

        yesButton = findViewById(R.id.btn_yes);
        moreAppsButton = findViewById(R.id.btn_more_apps);

        // Any exception from the lookup hides the button, so a missing or unreadable entry does
        // not stop the dialog from opening.
        try {
            if (AssetFileStore.readSlideshowJson("MoreApps") != null) {
                moreAppsButton.setVisibility(View.VISIBLE);
            } else {
                moreAppsButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            moreAppsButton.setVisibility(View.GONE);
            e.printStackTrace();
        }

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                // The dialog is dismissed before any activity is asked to finish, so the
                // NothingIsChanged message is sent first.
                dismiss();
                ((Activity) context).finishAffinity();

                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.finish();
                }

            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                dismiss();

                // Started from the dialog's context after dismiss; no activity is finished on this
                // path.
                context.startActivity(new Intent(context, OnlineAdsActivity.class));
            }
        });

    }
}
