/*
 * Shows text passed in the launching intent, rendered from HTML in an editable field over a random
 * background colour and a random asset font. It shares a snapshot of that layout as an image. The
 * colour and font buttons pick those again at random. Each share button calls captureAndShare,
 * which grabs the layout's drawing cache and hands it to saveAndShare. saveAndShare stores the
 * bitmap and target in fields and starts SaveTextImageTask, which writes a new file under the
 * cache directory, sets shareUri and then, on the main thread, picks the open chooser or
 * shareToPackage from the shareAsText flag.
 */
package com.example.musicvideophotoeditior.sharedata.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

import delegate.DelegateWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class OnlyShareTexteActivity extends AppCompatActivity {
    public RelativeLayout layoutRoot;
    public EditText editText;
    /**
     * True only after the more button. SaveTextImageTask.onPostExecute reads it to send the image
     * to the open chooser instead of shareToPackage.
     */
    public boolean shareAsText = false;
    public ImageView whatsappButton, facebookButton, instagramButton, youtubeButton, moreButton;
    public RelativeLayout colorChangeLayout, fontChangeLayout;
    public String packageName, appLabel;
    public Toolbar toolbar;
    public Bitmap bitmap;
    public File imageFile;
    /**
     * Name of the next file to write; captureAndShare sets it again for each share.
     */
    public String fileName;
    public Uri shareUri;
    /**
     * The raw string from the intent, or the app name; spannedText holds its HTML-rendered form
     * shown in editText.
     */
    public String text;
    public Spanned spannedText;

    public DelegateWrapper delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_tezt_share);
        // Views must be bound before init colours and fills them and before setClickListeners
        // attaches to them.
        bindViews();
        init();
        setClickListeners();
    }

    public final void captureAndShare(RelativeLayout relativeLayout, String packageName, String appLabel) {
        // Hide the cursor so it is not drawn into the captured image.
        this.editText.setCursorVisible(false);
        // The current time in milliseconds gives each capture its own file name, so successive
        // shares write separate files rather than reusing one.
        this.fileName = System.currentTimeMillis() + ".jpg";
        relativeLayout.invalidate();
        // With the drawing cache enabled, getDrawingCache returns a bitmap of the layout as drawn,
        // including its background colour, text and font.
        relativeLayout.setDrawingCacheEnabled(true);
        saveAndShare(relativeLayout.getDrawingCache(), packageName, appLabel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cursor again, because captureAndShare hides it before each capture and only
        // init and this method turn it back on.
        this.editText.setCursorVisible(true);
    }

    public final boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that becomes false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void setRandomFont() {
        try {
            // Lists the file names in assets/fonts. nextInt(length) picks an index from 0 to
            // length-1, for example 0 to 4 for five fonts.
            String[] list = getAssets().list("fonts");
            String fontName = list[new Random().nextInt(list.length)];
            Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
            this.editText.setTypeface(createFromAsset);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the file at shareUri. A non-null, installed package limits the chooser to that app; a
     * non-null missing package only shows a please-install toast naming the label; null opens the
     * chooser for every app. The more button's empty strings do not reach here, because
     * onPostExecute handles shareAsText first.
     */
    public void shareToPackage(String message, String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(com.appsflyer.adrevenue.R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // Lets the receiving app read the FileProvider URI.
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
     * Stores the bitmap and target in fields first, because the task reads them later from
     * doInBackground and onPostExecute. The thread pool executor runs the save without queueing
     * behind other tasks.
     */
    public final void saveAndShare(Bitmap bitmap, String packageName, String appLabel) {
        this.bitmap = bitmap;
        this.packageName = packageName;
        this.appLabel = appLabel;
        (new SaveTextImageTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public final void bindViews() {
        this.layoutRoot = (RelativeLayout) findViewById(R.id.rltLyout);
        this.editText = (EditText) findViewById(R.id.textView);
        this.toolbar = (Toolbar) findViewById(R.id.aToolbar);
        this.whatsappButton = (ImageView) findViewById(R.id.ivVideoShareWhatsApp);
        this.facebookButton = (ImageView) findViewById(R.id.ivVideoShareFb);
        this.instagramButton = (ImageView) findViewById(R.id.ivVideoShareInsta);
        this.youtubeButton = (ImageView) findViewById(R.id.ivVideoShareYoutube);
        this.moreButton = (ImageView) findViewById(R.id.ivVideoShareMore);
        this.colorChangeLayout = (RelativeLayout) findViewById(R.id.imgColorChanged);
        this.fontChangeLayout = (RelativeLayout) findViewById(R.id.imgTextStyleChnged);
    }

    public final void init() {
        // Falls back to the app name when the intent carries no text extra.
        if (getIntent().hasExtra("text")) {
            this.text = getIntent().getStringExtra("text");
        } else {
            this.text = getString(com.appsflyer.adrevenue.R.string.app_name);
        }

        // FROM_HTML_MODE_LEGACY exists only from API 24; older versions use the one-argument form.
        // Either way, tags in the text become styled spans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.spannedText = Html.fromHtml(this.text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            this.spannedText = Html.fromHtml(text);
        }

        Random random = new Random();
        // Each channel is nextInt(256), so 0 to 255, and alpha is fixed at 255, so the colour is
        // always opaque. The same colour goes on the layout and the field, so the field blends
        // into the captured image.
        int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
        this.layoutRoot.setBackgroundColor(color);
        this.editText.setBackgroundColor(color);
        this.editText.setText(this.spannedText);

        // Puts the cursor at the start of the text and makes the field editable and selectable by
        // touch.
        editText.setSelection(0);
        editText.setCursorVisible(true);
        editText.setFocusableInTouchMode(true);
        editText.setPressed(true);

        editText.setFocusable(true);
        editText.setTextIsSelectable(true);

        // A random font is applied on each launch, as the font button does later.
        setRandomFont();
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
        // Counts the back press on the shared application object; super is not called, and
        // finish() closes the activity.
        MyApplication.getInstance().remainingAdDelay ++;
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, for example after the share chooser closes, so
        // the system UI is hidden again.
        if (hasFocus)
            MyApplication.getInstance().hideSystemUi(this);
    }

    public final void setClickListeners() {
        this.colorChangeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay ++;
                Random random = new Random();
                // Same opaque random-colour rule as init, applied to both views so they stay
                // matched.
                int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
                layoutRoot.setBackgroundColor(color);
                editText.setBackgroundColor(color);
            }
        });

        this.fontChangeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay ++;
                setRandomFont();
            }
        });

        // Tapping the toolbar acts as back.
        this.toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay ++;
                // Each app button clears shareAsText and passes that app's package and label from
                // string resources to captureAndShare.
                shareAsText = false;
                captureAndShare(layoutRoot, getResources().getString(R.string.whatsapp_package), getResources().getString(R.string.whatsapp));
            }
        });
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay ++;
                shareAsText = false;
                captureAndShare(layoutRoot, getResources().getString(R.string.facebook_package), getResources().getString(R.string.facebook));
            }
        });
        this.instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay ++;
                shareAsText = false;
                captureAndShare(layoutRoot, getResources().getString(R.string.instagram_package), getResources().getString(R.string.instagram));
            }
        });
        this.youtubeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay ++;
                shareAsText = false;
                captureAndShare(layoutRoot, getResources().getString(R.string.youtube_package), getResources().getString(R.string.youtube));
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay ++;
                // Only this button sets shareAsText, so the empty package and label it passes are
                // not used.
                shareAsText = true;
                captureAndShare(layoutRoot, "", "");
            }
        });
    }

    @Override
    public void onPause() {
        // Only calls the superclass; no state is saved here.
        super.onPause();
    }

    /**
     * Writes the captured bitmap to the cache directory off the main thread behind a modal
     * progress dialog, then shares it. It uses the activity's fields bitmap, fileName, packageName
     * and appLabel as input and sets imageFile and shareUri.
     */
    public class SaveTextImageTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            ProgressDialog progressDialog2 = this.progressDialog;
            // The dialog is dismissed before any outcome below, failure included.
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                this.progressDialog.dismiss();
            }

            // Null here means doInBackground caught an IOException.
            if (shareUri == null) {
                Toast.makeText(getApplicationContext(), "Could not save image", Toast.LENGTH_LONG).show();
                return;
            }

            if (shareAsText) {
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
            // Neither back nor an outside touch can cancel it, so the user waits for the save.
            ProgressDialog progressDialog2 = new ProgressDialog(OnlyShareTexteActivity.this);
            this.progressDialog = progressDialog2;
            progressDialog2.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("Please wait...");
            this.progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // A new file is written each time; fileName changes per capture, so there is no
            // existing file to reuse.
            File file = new File(getCacheDir(), "images");
            try {
                file.mkdirs();
                imageFile = new File(file, fileName);
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                try {
                    // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    // close runs even if compress throws, and a failure in close is caught below.
                    fileOutputStream.close();
                }
                // Builds a content URI through the provider so the receiving app reads the file
                // without being given a file path.
                shareUri = FileProvider.getUriForFile(OnlyShareTexteActivity.this, "com.videoeditor.musicvideo.statusmaker.provider", OnlyShareTexteActivity.this.imageFile);
                return null;
            } catch (IOException unused) {
                shareUri = null;
            }
            // An IOException clears shareUri, so onPostExecute shows a message instead of sharing.
            return null;
        }
    }
}
