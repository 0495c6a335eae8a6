/*
 * Shows an image whose path arrives in the launching intent and shares it, either to one chosen
 * app or through the system chooser. onCreate binds the views, loads the image into the thumbnail
 * with Glide and wires the buttons. A button tap goes through shareIfLoaded, which takes the
 * displayed bitmap and calls saveAndShare. saveAndShare stores the bitmap and target in fields and
 * starts SaveImageTask, which writes the bitmap under the cache directory in the background and
 * sets shareUri to a FileProvider content URI. Back on the main thread, the task picks the chooser
 * or shareToPackage from the shareToAnyApp flag set by the tapped button.
 */
package com.example.musicvideophotoeditior.sharedata.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.viewcustom.WaRoundedImageView;
import com.videoeditor.musicvideo.statusmaker.R;

import config.AdConfig;
import delegate.DelegateWrapper;
import app.util.ThemeJsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OnlyShareImageActivity extends AppCompatActivity {
    public WaRoundedImageView thumbView;
    public ImageView whatsappButton;
    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView youtubeButton;
    public ImageView moreButton;
    /**
     * Set by the button listeners before each share: true only for the more button.
     * SaveImageTask.onPostExecute reads it to choose between the open chooser and shareToPackage.
     */
    public boolean shareToAnyApp = false;
    /**
     * imageUri comes from the intent. packageName and appLabel hold the target of the share in
     * progress; saveAndShare sets them and the task reads them after the background save.
     */
    public String imageUri, packageName, appLabel;
    public Toolbar toolbar;
    public Bitmap bitmap;
    public File imageFile;
    public String imageFileName;
    /**
     * Content URI of the saved file. SaveImageTask writes it on a background thread and reads it
     * in onPostExecute; it is null after a failed write.
     */
    public Uri shareUri;
    public DelegateWrapper delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_image_share);
        // Views must be bound first, because init loads into thumbView and setClickListeners
        // attaches to the buttons.
        bindViews();
        init();
        setClickListeners();
    }

    public final boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is turned into false; the returned info itself is not used.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares the saved file at shareUri. message is a package name and name its label for the
     * toast. A non-null, installed package limits the chooser to that app; a non-null missing one
     * only shows a please-install toast; null opens the chooser for every app. The more button's
     * empty strings never reach here, because onPostExecute handles shareToAnyApp first.
     */
    public void shareToPackage(String message, String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(com.appsflyer.adrevenue.R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // Lets the receiving app read the FileProvider URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        if (message != null) {
            if (isPackageInstalled(message, this)) {
                intent.setPackage(message);
                startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
            } else {
                android.widget.Toast.makeText(getApplicationContext(), getString(R.string.please_install) + " " + name, Toast.LENGTH_LONG).show();
            }
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
        }
    }

    /**
     * Stores the bitmap and target in fields before starting the task, because the task reads them
     * from doInBackground and onPostExecute rather than taking arguments. THREAD_POOL_EXECUTOR
     * lets the save run alongside other tasks instead of queueing on the serial executor.
     */
    public final void saveAndShare(Bitmap bitmap, String imageFileName, String packageName, String appLabel) {
        this.bitmap = bitmap;
        this.packageName = packageName;
        this.appLabel = appLabel;
        (new SaveImageTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public final void bindViews() {
        this.thumbView = (WaRoundedImageView) findViewById(R.id.img_thumb);
        this.toolbar = (Toolbar) findViewById(R.id.aToolbar);
        this.whatsappButton = (ImageView) findViewById(R.id.ivVideoShareWhatsApp);
        this.facebookButton = (ImageView) findViewById(R.id.ivVideoShareFb);
        this.instagramButton = (ImageView) findViewById(R.id.ivVideoShareInsta);
        this.youtubeButton = (ImageView) findViewById(R.id.ivVideoShareYoutube);
        this.moreButton = (ImageView) findViewById(R.id.ivVideoShareMore);
    }

    public final void init() {
        // The extra is a path string. The file name after its last slash becomes the name of the
        // cached copy, so sharing the same image again reuses one file.
        this.imageUri = getIntent().getStringExtra("imageUri");
        this.imageFileName = getFileName(this.imageUri);
        // Glide loads asynchronously, so thumbView may still have no drawable when a button is
        // tapped; shareIfLoaded checks for that.
        com.bumptech.glide.Glide.with(this).load(this.imageUri).into(this.thumbView);
    }


    // Wraps the default delegate once and reuses it afterwards.
    @Override
    public AppCompatDelegate getDelegate() {
        if (this.delegate == null)
            this.delegate = new DelegateWrapper(super.getDelegate());
        return this.delegate;
    }

    @Override
    public void onBackPressed() {
        // Counts the back press on the shared application object, as the buttons below also do.
        // super is not called; finish() closes the activity directly.
        MyApplication.getInstance().remainingAdDelay++;
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, for example after returning from the share
        // chooser, so the system UI is hidden again.
        if (hasFocus)
            MyApplication.getInstance().hideSystemUi(this);
    }

    public final void setClickListeners() {
        // Tapping the toolbar acts as back.
        this.toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                OnlyShareImageActivity.this.onBackPressed();
            }
        });
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay++;
                OnlyShareImageActivity onlyShareImageActivity = OnlyShareImageActivity.this;
                onlyShareImageActivity.shareToAnyApp = false;
                // Each app button clears shareToAnyApp and passes that app's package and label
                // from string resources.
                OnlyShareImageActivity.this.shareIfLoaded(onlyShareImageActivity.thumbView, OnlyShareImageActivity.this.getResources().getString(R.string.whatsapp_package), OnlyShareImageActivity.this.getResources().getString(R.string.whatsapp));
            }
        });
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay++;
                OnlyShareImageActivity onlyShareImageActivity = OnlyShareImageActivity.this;
                onlyShareImageActivity.shareToAnyApp = false;
                OnlyShareImageActivity.this.shareIfLoaded(onlyShareImageActivity.thumbView, OnlyShareImageActivity.this.getResources().getString(R.string.facebook_package), OnlyShareImageActivity.this.getResources().getString(R.string.facebook));
            }
        });
        this.instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay++;
                OnlyShareImageActivity onlyShareImageActivity = OnlyShareImageActivity.this;
                onlyShareImageActivity.shareToAnyApp = false;
                OnlyShareImageActivity.this.shareIfLoaded(onlyShareImageActivity.thumbView, OnlyShareImageActivity.this.getResources().getString(R.string.instagram_package), OnlyShareImageActivity.this.getResources().getString(R.string.instagram));
            }
        });
        this.youtubeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay++;
                OnlyShareImageActivity onlyShareImageActivity = OnlyShareImageActivity.this;
                onlyShareImageActivity.shareToAnyApp = false;
                OnlyShareImageActivity.this.shareIfLoaded(onlyShareImageActivity.thumbView, OnlyShareImageActivity.this.getResources().getString(R.string.youtube_package), OnlyShareImageActivity.this.getResources().getString(R.string.youtube));
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay++;
                // Only this button sets the flag, so the empty package and label it passes are not
                // used.
                OnlyShareImageActivity.this.shareToAnyApp = true;
                OnlyShareImageActivity onlyShareImageActivity = OnlyShareImageActivity.this;
                onlyShareImageActivity.shareIfLoaded(onlyShareImageActivity.thumbView, "", "");
            }
        });
    }

    public final void shareIfLoaded(WaRoundedImageView imageView, String packageName, String appLabel) {
        // A null drawable means the thumbnail has not loaded yet. The toast then asks the user to
        // check the connection when no network is available, or otherwise to wait, and nothing is
        // shared.
        if (imageView.getDrawable() == null) {
            if (!ThemeJsonParser.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        imageView.invalidate();
        // The bitmap held by the displayed drawable is what gets written, not a copy of the source
        // file.
        saveAndShare(((BitmapDrawable) imageView.getDrawable()).getBitmap(), "share_image.jpg", packageName, appLabel);
    }

    /**
     * Writes bitmap to the cache directory off the main thread while a modal progress dialog
     * blocks input, then starts the share. It works with the activity only through its fields:
     * bitmap, imageFileName, packageName and appLabel go in, and imageFile and shareUri come out.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            ProgressDialog progressDialog = this.progressDialog;
            // The dialog is dismissed first, so it closes on each outcome handled below, including
            // failure.
            if (progressDialog != null && progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // Null here means doInBackground hit an IOException.
            if (shareUri == null) {
                Toast.makeText(getApplicationContext(), "Could not save image", Toast.LENGTH_LONG).show();
                return;
            }
            if (shareToAnyApp) {
                // Open chooser with no package set and a generic image type.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra("android.intent.extra.STREAM", shareUri);
                startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
                return;
            }
            shareToPackage(packageName, appLabel);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Neither back nor an outside touch can cancel it, so the user waits for the save to
            // finish.
            ProgressDialog progressDialog2 = new ProgressDialog(OnlyShareImageActivity.this);
            this.progressDialog = progressDialog2;
            progressDialog2.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("Please wait...");
            this.progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            // An images folder under the app cache directory; mkdirs has no effect when the folder
            // already exists.
            File file = new File(OnlyShareImageActivity.this.getCacheDir(), "images");
            try {
                file.mkdirs();
                OnlyShareImageActivity onlyShareImageActivity = OnlyShareImageActivity.this;
                onlyShareImageActivity.imageFile = new File(file, onlyShareImageActivity.imageFileName);
                // An existing file of the same name is reused as it is, without writing the
                // current bitmap again. Both branches end with the same content URI.
                if (!OnlyShareImageActivity.this.imageFile.exists()) {
                    AdConfig.logDebug("SHAREFILEPATH", ">>>" + OnlyShareImageActivity.this.imageFile);
                    FileOutputStream fileOutputStream = new FileOutputStream(OnlyShareImageActivity.this.imageFile);
                    try {
                        // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                        OnlyShareImageActivity.this.bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        // close runs even if compress throws, and a failure in close also goes to
                        // the catch below.
                        fileOutputStream.close();
                    }
                    // Builds a content URI through the provider so the receiving app reads the
                    // file without being given a file path.
                    shareUri = FileProvider.getUriForFile(OnlyShareImageActivity.this, "com.videoeditor.musicvideo.statusmaker.provider", OnlyShareImageActivity.this.imageFile);
                } else {
                    shareUri = FileProvider.getUriForFile(OnlyShareImageActivity.this, "com.videoeditor.musicvideo.statusmaker.provider", OnlyShareImageActivity.this.imageFile);
                }
            } catch (IOException e) {
                // On failure shareUri is cleared and the partly written file removed, so nothing
                // is shared and the next attempt writes the file again.
                shareUri = null;
                OnlyShareImageActivity.this.imageFile.delete();
                AdConfig.logError("TAG", "IOException while trying to write file for sharing: " + e.getMessage());
            }
            return null;
        }
    }

    public static String getFileName(String path) {
        // lastIndexOf returns -1 when there is no slash, so +1 gives 0 and the whole string is
        // returned. For example, "a/b/c.jpg" gives "c.jpg" and "c.jpg" stays "c.jpg", while a path
        // ending in a slash gives an empty name.
        return path.substring(path.lastIndexOf("/") + 1);
    }
}
