/*
 * Shows a non-cancelable confirmation dialog that offers a rewarded video ad. The close icon and
 * the watch button each add one to the application's remainingAdDelay counter. The watch button
 * shows the ad only when the network is available and then dismisses; otherwise it shows a toast
 * and stays open.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

import app.util.ThemeJsonParser;

public class RemoveWatermarkDialog extends AppCompatDialog {
    public Context context;

    public RemoveWatermarkDialog(Context context) {
        super(context, R.style.AppAlertDialogExit);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_watermark_confirm_dailog);
        // Only the close icon or a successful ad request can dismiss this dialog.
        setCancelable(false);
        Button btnWatchVideoAds = findViewById(R.id.btnWatchVideoAds);
        ImageView imgClose = findViewById(R.id.img_close_video_ads_process);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay += 1;
                dismiss();
            }
        });

        btnWatchVideoAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay += 1;
                // Without a connection the dialog stays open and shows a no-internet toast, so the
                // user can retry.
                if (ThemeJsonParser.isNetworkAvailable(context)) {
                    MyApplication.getInstance().unityPlayerActivity.showRewardedAd();
                    dismiss();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
