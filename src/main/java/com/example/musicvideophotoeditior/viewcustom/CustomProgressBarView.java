package com.example.musicvideophotoeditior.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A plain dialog holding a spinning progress bar.
 */
public class CustomProgressBarView extends Dialog {

    public CustomProgressBarView(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
