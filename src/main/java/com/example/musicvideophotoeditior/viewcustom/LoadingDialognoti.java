package com.example.musicvideophotoeditior.viewcustom;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A non-cancelable loading dialog, shown while a theme opened from a notification is prepared.
 */
public class LoadingDialognoti {
    private final Dialog dialog;

    public LoadingDialognoti(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
    }

    public void startLoadingDialog() {
        dialog.show();
    }

    public void dismisDialog() {
        dialog.dismiss();
    }
}
