/*
 * Steps through a list of images passed in the launching intent, showing a uCrop fragment for one
 * image at a time. When a crop returns, a background task copies the result into a per-image temp
 * file, records it in the shared application crop list, and then starts the next crop. After the
 * last image, the saved paths are joined with "?" and handed to the Unity preview activity; if
 * none is running, that activity is relaunched instead. currentIndex ties these steps together and
 * advances only once a returned crop reaches the save task. A banner ad loads once its container
 * has been laid out.
 */
package com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import config.AdConfig;
import config.AppConfig;

import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatDelegate;
import delegate.DelegateWrapper;

import app.model.CropItem;

import app.util.AppDirs;
import app.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("JavaDoc")
public class SampleCropSlideshowActivity extends AppCompatActivity implements UCropFragmentCallback {


    /**
     * Images to crop in selection order, parsed from the "path" extra by readIntentExtras; stays
     * null when that extra is empty, and onCreate then finishes.
     */
    public Uri[] imageUris;
    public MyApplication app;
    /**
     * Parallel to imageUris: seqIds[i] is parsed as an int by CropSaveTask to place image i's
     * result in the shared crop list.
     */
    public String[] seqIds;
    /**
     * Mirrors the crop fragment's loader state via onLoadingProgress; while true, onBackPressed
     * returns without leaving.
     */
    public boolean loading;
    public Toolbar toolbar;

    public UCropFragment cropFragment;

    /**
     * Index into imageUris of the image being cropped; CropSaveTask.onPostExecute advances it and
     * steps it back after the last image, so it stays a valid index.
     */
    public int currentIndex = 0;
    public int toolbarIconColor;
    public int toolbarCancelIcon;

    /**
     * Target crop size in pixels, replaced by the "height" and "width" extras only when both are
     * present; applySizeLimit turns the pair into an aspect ratio and a result size cap.
     */
    public int cropHeight = 720;
    public int cropWidth = 1280;
    /**
     * Directory that saved crops are copied into, set from createTempDir in onCreate before any
     * crop can start.
     */
    public String tempDirPath;
    /**
     * File-scheme output of the latest crop, set by labeledRunnable and read by CropSaveTask as
     * the data to save.
     */
    public Uri cropSourceUri;
    public FrameLayout adContainer;
    public AdView adView;
    public boolean isSlideShow;
    public boolean isVideoModel = false;
    public String bannerAdUnitId = "";
    /**
     * Guards loadBannerAd so the global layout listener, which stays registered, requests an ad
     * only on its first callback.
     */
    public boolean adLaidOut = false;


    /**
     * Output is JPEG at quality 100, with free-style cropping and the bottom controls shown.
     */
    public final UCrop applyOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        boolean enabled = true;
        options.setFreeStyleCropEnabled(enabled);
        options.setHideBottomControls(false);
        return uCrop.withOptions(options);
    }

    /**
     * The aspect ratio is set only when width and height are both above 0, and the result size cap
     * only when both exceed 10. With the defaults of 1280 by 720 this gives a 16:9 frame whose
     * result is capped at 1280 by 720 pixels; a zero side leaves the crop free of both.
     */
    public final UCrop applySizeLimit(UCrop uCrop) {
        float f = 0.0f;
        float width = this.cropWidth == 0 ? 0.0f : (float) this.cropWidth;

        if (this.cropHeight != 0) {
            f = this.cropHeight;
        }

        if (width > 0.0f && f > 0.0f) {
            try {
                uCrop = uCrop.withAspectRatio(width, f);
            } catch (NumberFormatException e) {
                Logger2.warn("SampleCropSlideshowActivity", String.format("Number please: %s", e.getMessage()));
            }
        }

        try {
            int intValue = this.cropWidth;
            int intValue2 = this.cropHeight;
            if (intValue > 10) {
                if (intValue2 > 10) {
                    uCrop = uCrop.withMaxResultSize(intValue, intValue2);
                }
            }
        } catch (NumberFormatException e2) {

        }
        return uCrop;
    }

    public final void loadAdIds() {
        this.bannerAdUnitId = getString(R.string.admod_banner_id);
        getString(R.string.admod_native_id);
        getString(R.string.admod_interstitial_id);
    }

    /**
     * Stores the crop output for the task and saves it off the main thread; THREAD_POOL_EXECUTOR
     * runs it alongside other AsyncTasks instead of queuing it on the serial default executor.
     */
    public final void labeledRunnable(Uri uri) {
        this.cropSourceUri = uri;
        CropSaveTask cropSaveTask = new CropSaveTask();
        Void[] voidArr = new Void[0];
        cropSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, voidArr);

    }

    /**
     * Saves one crop: doInBackground copies the result into tempDirPath and records it, then
     * onPostExecute on the main thread moves on to the next image or to the preview. Every crop
     * writes the same cache file, so the copy has to finish before the next startCrop reuses that
     * name.
     */
    public class CropSaveTask extends AsyncTask<Void, Void, Void> {
        public File outputFile;

        CropSaveTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("CharsetObjectCanBeUsed")
        @Override
        public Void doInBackground(Void... params) {
            CropItem cropItem = null;
            try {
                // A null name, when the original's path cannot be resolved, skips saving and
                // records nothing, yet onPostExecute still advances. A path with no dot throws
                // StringIndexOutOfBoundsException inside buildTempFileName; the catch below
                // handles it while cropItem is still null, so again no entry is added.
                String outputName = buildTempFileName(imageUris[currentIndex], currentIndex);
                if (outputName == null) {
                    return null;
                }
                outputFile = new File(outputName);
                cropItem = new CropItem();
                cropItem.setSourceUri(imageUris[currentIndex]);
                cropItem.setOutputPath(outputFile.getAbsolutePath());
                // The entry is inserted at its sequence id, its index in the selection, among the
                // crops kept from earlier, so cropPathMap stays in selection order; an id past the
                // end appends. cropPathMap grows by one per step.
                int seqIndex = Integer.parseInt(seqIds[currentIndex]);
                if (seqIndex >= 0 && seqIndex < app.cropPathMap.size()) {
                    app.cropPathMap.add(seqIndex, cropItem);
                } else {
                    app.cropPathMap.add(cropItem);
                }

                // The branch follows the original image's extension, not that of the crop output.
                final String path = AppDirs.getPath(SampleCropSlideshowActivity.this, imageUris[currentIndex]);
                if (path != null) {
                    final File file = new File(path);
                    final String name = file.getName();
                    final String ext = path.substring(path.lastIndexOf("."));
                    // PNG originals are decoded and re-encoded as JPEG at quality 100, matching
                    // the ".jpg" name buildTempFileName gives them; other types are copied byte
                    // for byte.
                    if (ext.equalsIgnoreCase(".png")) {
                        final Bitmap bitmap = decodeBitmap(cropSourceUri);
                        if (null != bitmap) {
                            FileOutputStream fos = new FileOutputStream(outputFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            bitmap.recycle();
                            fos.close();
                        }
                    } else {
                        // The source is read as a plain File, which is why handleSourceUri accepts
                        // only file-scheme URIs.
                        try (FileInputStream inStream = new FileInputStream(new File(cropSourceUri.getPath()));
                             FileOutputStream outStream = new FileOutputStream(outputFile)) {
                            FileChannel inChannel = inStream.getChannel();
                            FileChannel outChannel = outStream.getChannel();
                            inChannel.transferTo(0, inChannel.size(), outChannel);
                        }
                    }
                }
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                if (cropItem != null) cropItem.setOutputPath(null);
            } catch (IOException e1) {
                e1.printStackTrace();
                if (cropItem != null) cropItem.setOutputPath(null);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs for every finished save, failed or not. Example: with three images, indexes 1
            // and 2 start new crops; after the third save the index reaches 3, is stepped back to
            // 2, and the preview opens.
            currentIndex++;
            if (currentIndex < imageUris.length) {
                startCrop(imageUris[currentIndex]);
            } else {
                currentIndex--;

                previewSelection();
            }
        }
    }

    /**
     * With no Unity activity registered, restarts it in a cleared task and closes this screen,
     * dropping path. Otherwise the photo count is the number of "?"-separated entries, e.g.
     * "a.jpg?c.jpg" gives 2. The open template preview is closed and reset before the paths are
     * handed over.
     */
    public void launchPreview(String path) {
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            Intent intent = new Intent(this, (Class<?>) UnityPlayerMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            String[] split = path.split("\\?");
            MyApplication.getInstance().maxPhotoCount = split.length;
            UnityPlayer.UnitySendMessage("TempletePreviewManager", "CloseTempletePreview", "");
            MyApplication.getInstance().unityPlayerActivity.resetPreview();
            MyApplication.getInstance().unityPlayerActivity.onCropFinished(this, cropMode(), path);
        }
    }

    /** onCropFinished's mode: 1, the template's photo picker. */
    public int cropMode() {
        return 1;
    }

    /**
     * The adaptive banner width is in dp: the container width in pixels, or the screen width
     * before layout gives the container one, divided by the density. Example: 1080 pixels at
     * density 2.625 gives 411 dp.
     */
    public final AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation") DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float f = displayMetrics.density;
        float width = (float) this.adContainer.getWidth();
        if (width == 0.0f) {
            width = (float) displayMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (width / f));
    }

    //File I/O
    public final String createTempDir() {
        String dirPath = getBaseDirPath() + "CropTempImg" + File.separator;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Content URIs go through their MIME type, and file and other URIs through the path's file
     * name. Either way the extension has no dot, e.g. "heic", and may be null when no mapping
     * exists. A URI with no scheme throws NullPointerException, which startCrop catches.
     */
    public String getFileExtension(final Context appContext, final Uri uri) {
        ContentResolver cr = appContext.getContentResolver();
        String scheme = uri.getScheme();
        if (scheme.equals((ContentResolver.SCHEME_CONTENT))) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getExtensionFromMimeType(cr.getType(uri));
        } else {
            File file = new File(uri.getPath());
            String url = Uri.fromFile(file).toString();
            return MimeTypeMap.getFileExtensionFromUrl(url);
        }
    }

    @SuppressWarnings("CharsetObjectCanBeUsed")
    public String buildTempFileName(final Uri input, final int index) {
        try {

            String originalImageName;
            String imageExtension;
            final String path = AppDirs.getPath(SampleCropSlideshowActivity.this, input);
            if (path == null) {
                return null;
            } else {
                originalImageName = new File(path).getName();
                imageExtension = path.substring(path.lastIndexOf("."));
            }

            if (imageExtension.equalsIgnoreCase(".png")) {
                return tempDirPath + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + index + "_" + ".jpg";
            }
            return tempDirPath + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + index + "_" + originalImageName.substring(originalImageName.lastIndexOf("."));
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Ensures the app folder exists and returns its absolute path ending in a separator.
     */
    public final String getBaseDirPath() {
        String baseDirPath = MyApplication.appFolderFile.getAbsolutePath() + File.separator;
        if (!MyApplication.appFolderFile.exists()) {
            // noinspection ResultOfMethodCallIgnored
            MyApplication.appFolderFile.mkdirs();
        }
        return baseDirPath;
    }

    /**
     * The first pass decodes bounds only, to test whether the data is an image; an outWidth or
     * outHeight of -1 means it is not, and null is returned. The stream is reopened for the full
     * ARGB_8888 decode because the first pass consumed it.
     */
    public Bitmap decodeBitmap(final Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream fd = getContentResolver().openInputStream(source);
        BitmapFactory.decodeStream(fd, null, options);
        fd.close();

        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        fd = getContentResolver().openInputStream(source);
        Bitmap bmp = BitmapFactory.decodeStream(fd, null, options);
        fd.close();
        return bmp;
    }

    /**
     * Shows uCrop's error message as a long toast when there is one, otherwise a generic short
     * toast.
     */
    public final void showCropError(Intent data1) {
        Throwable cropError = UCrop.getError(data1);
        if (cropError != null) {
            Toast.makeText(SampleCropSlideshowActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(SampleCropSlideshowActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Feeds uCrop's output URI into the save path; a missing one only shows a toast, leaving
     * currentIndex on the same image.
     */
    public final void handleCropResult(Intent data) {
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            handleSourceUri(resultUri);
        } else {
            Toast.makeText(SampleCropSlideshowActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A "banner_navigator" value of "false", which is also the default here, hides the container
     * and creates no AdView. Otherwise the AdView enters the container only once an ad loads. The
     * request waits for the first layout so getAdSize can use the container's measured width.
     */
    public void setupBannerAd() {
        this.adContainer = (FrameLayout) findViewById(R.id.adContainerViewForBanner);
        if (AppConfig.getInstance(this).getString("banner_navigator", "false").equalsIgnoreCase("false")) {
            this.adContainer.setVisibility(View.GONE);
            return;
        }
        AdView adView2 = new AdView(this);
        this.adView = adView2;
        adView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

            }
        });
        this.adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!SampleCropSlideshowActivity.this.adLaidOut) {
                    adLaidOut = true;
                    loadBannerAd();
                }
            }
        });
    }

    /**
     * The "banner_navigator" value picks the request. "true", the default here, loads a standard
     * banner; "true_collapsible" first sizes llAdContainer to the banner height and asks for a
     * bottom-collapsible banner. Any other value sends no request.
     */
    public final void loadBannerAd() {
        String bannerAdUnitId2 = AdConfig.isTestMode ? "ca-app-pub-3940256099942544/2014213617" : "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        adView.setAdUnitId(bannerAdUnitId2);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = null;
        if (AppConfig.getInstance(this).getString("banner_navigator", "true").equalsIgnoreCase("true")) {
            adRequest = new AdRequest.Builder().build();
        } else if (AppConfig.getInstance(this).getString("banner_navigator", "true").equalsIgnoreCase("true_collapsible")) {
            LinearLayout llAdContainer = findViewById(R.id.llAdContainer);
            ViewGroup.LayoutParams layoutParams = llAdContainer.getLayoutParams();
            layoutParams.height = adSize.getHeightInPixels(this);
            llAdContainer.setLayoutParams(layoutParams);
            Bundle bundle = new Bundle();
            bundle.putString("collapsible", "bottom");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }
        if (adRequest == null) {
            return;
        }
        adView.loadAd(adRequest);
    }

    /**
     * Only file-scheme URIs pass, because CropSaveTask reads cropSourceUri's path as a File.
     */
    public final void handleSourceUri(Uri uri) {
        if (uri == null || !uri.getScheme().equals("file")) {
            Toast.makeText(this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            labeledRunnable(uri);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Both extras hold values joined by MyApplication.emptyPlaceholder; the added backslash makes
     * its first character literal in the regex. An empty "path" leaves imageUris null.
     */
    public void readIntentExtras() {
        String path = getIntent().getStringExtra("path");
        String seq = getIntent().getStringExtra("seq");
        String sig = MyApplication.emptyPlaceholder;
        if (!path.equals("")) {
            String[] temptPathArray = path.split("\\" + sig);
            imageUris = new Uri[temptPathArray.length];
            for (int j = 0; j < temptPathArray.length; j++) {
                imageUris[j] = Uri.parse(temptPathArray[j]);
            }
            seqIds = seq.split("\\" + sig);
        } else {
            Toast.makeText(this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The icon is mutated before tinting so the color filter stays on this drawable instance.
     * Home-as-up is off, but clicks on the navigation icon still reach onOptionsItemSelected as
     * android.R.id.home.
     */
    public final void setupToolbar() {
        toolbar = findViewById(R.id.aToolbar);
        Drawable res = ContextCompat.getDrawable(getBaseContext(),
                toolbarCancelIcon);
        if (res != null) {
            res.mutate();
            res.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(res);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }


    /**
     * Each call replaces the previous crop fragment under the "UCropFragment" tag, then reapplies
     * toolbar settings from the same uCrop extras.
     */
    public void setupCropFragment(UCrop uCrop) {
        Bundle bundleExtra = uCrop.getIntent(this).getExtras();
        cropFragment = uCrop.getFragment(bundleExtra);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, cropFragment, "UCropFragment")
                .commit();
        applyCropArguments(uCrop.getIntent(SampleCropSlideshowActivity.this).getExtras());
    }

    /**
     * Reads the cancel icon, falling back to icon_back_white, before setupToolbar applies it.
     */
    public void applyCropArguments(Bundle intentBundle) {
        toolbarCancelIcon = intentBundle.getInt("androidx.multidex.UcropToolbarCancelDrawable", R.drawable.icon_back_white);
        if (intentBundle.getString("androidx.multidex.UcropToolbarTitleText") == null) {
            getResources().getString(R.string.adjust_manually);
        }
        setupToolbar();

    }


    /**
     * The crop output is a fixed cache file, "SampleCropImage.heic" for HEIC sources and
     * "SampleCropImage.jpg" for everything else, rewritten by each crop. Size limits are applied
     * before options. Failures are swallowed, and no new fragment is shown.
     */
    public final void startCrop(Uri uri) {
        String ext;
        try {
            ext = getFileExtension(this, uri);

            if (ext != null) {
                if (ext.equals("heic")) {
                    ext = ".heic";
                } else {
                    ext = ".jpg";
                }
            } else {
                ext = ".jpg";
            }


            UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage" + ext)));
            uCrop = applySizeLimit(uCrop);
            uCrop = applyOptions(uCrop);
            setupCropFragment(uCrop);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other failures are ignored
        }
    }

    @Override
    public void onCropFinished(UCropFragment.Result result) {
        switch (result.resultCode) {
            case RESULT_OK:
                handleCropResult(result.data);
                break;
            // UCrop.RESULT_ERROR goes to the error handler; any other code apart from RESULT_OK is
            // ignored.
            case UCrop.RESULT_ERROR:
                showCropError(result.data);
                break;
        }
    }

    @Override
    public void onLoadingProgress(boolean showLoader) {
        if (showLoader) {
            loaderView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        } else {
            loaderView.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        }
        loading = showLoader;
    }

    @Override
    public AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = new DelegateWrapper(super.getDelegate());
        }
        return appCompatDelegate;
    }

    public DelegateWrapper appCompatDelegate;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 69) {
                handleCropResult(data);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            showCropError(data);
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
        if (loading) return;
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(getApplicationContext(), UnityPlayerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (MyApplication.isCreationRunning) {
            MyApplication.cropPathMap.clear();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_sample_crop_slideshow);
        loadAdIds();
        setupBannerAd();

        doneButton = findViewById(R.id.img_btn_done);
        app = MyApplication.getInstance();
        tempDirPath = createTempDir();
        if (getIntent() != null) {
            // Both extras must exist, so the fallback values apply only when an extra holds
            // another type.
            if (getIntent().hasExtra("height") && getIntent().hasExtra("width")) {
                cropHeight = getIntent().getIntExtra("height", 1280);
                cropWidth = getIntent().getIntExtra("width", 720);
            }
        }
        isVideoModel = getIntent().getBooleanExtra("isVideoModel", false);
        isSlideShow = getIntent().getBooleanExtra("isSlideShow", false);
        readIntentExtras();
        if (imageUris == null) {
            finish();
            return;
        }
        // Starts with the first image; later images follow from CropSaveTask.
        startCrop(imageUris[currentIndex]);
        loaderView = findViewById(R.id.ivLoader);
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) getDrawable(R.drawable.ucrop_vector_loader_animated);
        loaderView.setImageDrawable(drawable);
        if (drawable != null) {
            drawable.start();
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter rises on every tap, but cropping starts only when the fragment is
                // attached; its outcome comes back through onCropFinished.
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                if (cropFragment != null && cropFragment.isAdded()) {
                    cropFragment.cropAndSave();
                }

            }
        });
    }

    public ImageView loaderView;
    public ImageButton doneButton;

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Also reached by the toolbar navigation icon.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    public void onResume() {
        // System UI is hidden again on every resume and whenever the window regains focus.
        super.onResume();
        hideSystemUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    /**
     * Joins the non-null output paths with "?" in list order, skipping entries whose save failed.
     * Example: paths a, null, c give "a?c". An empty list only shows a toast.
     */
    public void previewSelectedImages() {
        try {
            String path = null;
            if (MyApplication.cropPathMap.size() != 0) {
                for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
                    if (MyApplication.cropPathMap.get(i).getOutputPath() != null) {
                        if (path == null) {
                            path = MyApplication.cropPathMap.get(i).getOutputPath();
                        } else {
                            path = path + "?" + MyApplication.cropPathMap.get(i).getOutputPath();
                        }
                    }
                }
                launchPreview(path);
            } else {
                Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void hideSystemUi() {
        MyApplication.getInstance().hideSystemUi(this);
    }

    /**
     * Entry point used by CropSaveTask after the last image.
     */
    public final void previewSelection() {
        previewSelectedImages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
