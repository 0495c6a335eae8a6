/*
 * Update prompt that reads a "?"-separated description from PrefsManager, lists its notes and sets
 * up the buttons according to its first part. With "0" first, the exit button reads "Not Now" and
 * only dismisses. Otherwise it reads "Exit" and also finishes the host's task affinity. In both
 * modes the update button dismisses and opens this package's store page through openStore. Every
 * button adds one to remainingAdDelay. With an empty description no notes are shown and only the
 * close icon gets a listener.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import app.util.PrefsManager;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

public class UpdateDialog extends AppCompatDialog {
    public Context context;
    public ImageView closeButton;

    public UpdateDialog(Context mContext, String heading) {
        super(mContext, R.style.AppAlertDialogExit);
        this.context = mContext;

    }

    public static void openStore(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the store.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // startActivity throws ActivityNotFoundException when nothing handles the market scheme;
        // the catch shows the google_play_msg toast instead.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.application_update_dialog);
        // A ColorDrawable with color 0 is fully transparent, so only the layout's own shapes are
        // drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Not cancelable, so back presses and outside taps leave it open; only the buttons close
        // it.
        setCancelable(false);
        Button btnUpdate = (Button) findViewById(R.id.btn_update);
        Button btnExit = (Button) findViewById(R.id.btn_exit);
        TextView descriptionTxt = (TextView) findViewById(R.id.tvNew);
        this.closeButton = (ImageView) findViewById(R.id.img_close);
        // Raises the close icon above its siblings so it stays on top and tappable.
        this.closeButton.bringToFront();
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                UpdateDialog.this.dismiss();
            }
        });
        // First "?"-separated part is the force flag ("0" = optional update), the rest are change notes.
        String applicationDescription = PrefsManager.getInstance(context).getString("pref_key_description", "");
        if (!applicationDescription.equals("")) {
            // split takes a regex, so "?" is escaped. Example: "1?Fixes?New filters" gives ["1",
            // "Fixes", "New filters"], which shows two starred lines and takes the forced branch
            // because part 0 is not "0".
            String[] splitDescription = applicationDescription.split("\\?");
            StringBuilder description = new StringBuilder();
            // Starts at index 1 because part 0 is the flag; a description with no "?" produces an
            // empty notes text.
            for (int i = 1; i < splitDescription.length; i++) {
                description.append("* " + splitDescription[i] + "\n");

            }
            descriptionTxt.setText(description);

            if (splitDescription[0].equals("0")) {
                btnExit.setText("Not Now");
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                        UpdateDialog.this.dismiss();
                        UpdateDialog.openStore(UpdateDialog.this.context);
                    }
                });
                btnExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                        UpdateDialog.this.dismiss();
                    }
                });
            } else {
                btnExit.setText("Exit");
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                        UpdateDialog.this.dismiss();
                        UpdateDialog.openStore(UpdateDialog.this.context);
                    }
                });
                btnExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                        // Dismisses first, then finishes the host activity and those below it with
                        // the same affinity. This cast needs the context to be an Activity.
                        UpdateDialog.this.dismiss();
                        ((Activity) UpdateDialog.this.context).finishAffinity();
                    }
                });
            }
        }

    }
}
