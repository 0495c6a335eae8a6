/*
 * Shows a grid of story templates from the hosting activity's list and opens or downloads the one
 * the user taps. Binding reflects each item's download state, and a tap either starts a downloader
 * or calls openTemplate. openTemplate decrypts the template's bundle files with a Blowfish key
 * built from the app's signing certificate digest. It then writes the template's settings into the
 * shared MyApplication instance. Finally it either sends the data to Unity and closes the open
 * screens, or starts ImageSelectionActivity so the user can pick photos.
 */
package app.templates;

import app.download2.QuasaTixDownloader;
import app.download2.SoundDownloader;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;

import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.unity.activity.MySharePlayerActivityA;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.model.PhotoStoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has one view type whose rows are sized to itemWidth. The context given must be a
 * MySharePlayerActivityA, because items() casts it, and an Activity, because openTemplate finishes
 * it.
 */
public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public int count = 0;
    /**
     * Assigned to each inflated row's layout params in TemplateViewHolder, so every cell gets this
     * same width.
     */
    public int itemWidth;
    /**
     * Holds eight fixed placeholder drawables; randomPlaceholder picks one per bind while Glide
     * loads the thumbnail.
     */
    public ColorDrawable[] vibrantColors = {new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")), new ColorDrawable(Color.parseColor("#CBD890")), new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")), new ColorDrawable(Color.parseColor("#D18FD9")), new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))};
    public FileUtils fileHelper;

    public TemplateAdapter(Context _context, int _itemWidth) {
        context = _context;
        fileHelper = new FileUtils();
        this.itemWidth = _itemWidth;
    }

    /**
     * Builds a MediaPlayer for the path, reads its duration in milliseconds and releases it. It
     * returns 0 when create returns null or anything throws. openTemplate converts the result to
     * whole seconds.
     */
    public static int getMediaDurationMs(String audioPath, Context context) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = MediaPlayer.create(context, Uri.parse(audioPath));
            if (mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                mediaPlayer.release();
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Decrypts the whole input in one doFinal call and writes the plaintext to outputFile,
     * replacing its contents. The key is the string from getSignatureKey, so the result depends on
     * the installed package's signature. Cipher.getInstance("Blowfish") uses the provider's
     * default mode and padding. Exceptions reach the caller, and every caller in openTemplate
     * catches them.
     */
    public final void decryptFile(File inputFile, File outputFile, Context _context) throws Exception {
        // Initialize the Blowfish key
        SecretKeySpec blowfishKey = new SecretKeySpec(getSignatureKey(_context).getBytes(), "Blowfish");

        // Initialize the Blowfish cipher in decryption mode
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, blowfishKey);

        // Read the input from the file
        FileInputStream inputStream = new FileInputStream(inputFile);
        // Declared outside the try so the plaintext is still reachable after the finally block has
        // closed the input stream.
        byte[] decryptedBytes;
        try {
            // The buffer is sized from the file length cast to int, so the file is held in memory
            // whole.
            byte[] inputBytes = new byte[(int) inputFile.length()];
            inputStream.read(inputBytes);

            // Decrypt the input
            decryptedBytes = cipher.doFinal(inputBytes);
        } finally {
            // Close the streams
            inputStream.close();
        }

        // Write the decrypted output to the file
        FileOutputStream outputStream = new FileOutputStream(outputFile);
        // The finally block closes the output stream even when write throws.
        try {
            outputStream.write(decryptedBytes);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Uses a fresh Random on each call, so the index falls in 0 to 7 and the same item can get a
     * different colour on every rebind.
     */
    public ColorDrawable randomPlaceholder() {
        int index = new Random().nextInt(vibrantColors.length);
        return vibrantColors[index];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Passes false for attachToRoot so RecyclerView attaches the row itself. Passing the
        // parent still gives the view layout params, which the view holder constructor needs to
        // set the width.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_photo_story_item_new_data, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the activity's list on every call, so changes to that list need a matching notify
        // call on this adapter.
        return items().size();
    }

    /** The activity's list shown here: its recommended templates. */
    public java.util.List<PhotoStoryItem> items() {
        // Throws ClassCastException if the adapter was built with any other kind of context.
        return ((MySharePlayerActivityA) context).quasaTixList;
    }

    /**
     * Needs unityPlayerActivity to be registered in MyApplication. It sets shared state first and
     * then branches on the item's type. A particle, photo_story or drip item has its bundle
     * decrypted, and its data is either sent to Unity or kept while the user selects images.
     */
    public final void openTemplate(PhotoStoryItem dataItem, int position) {
        // When no Unity activity is registered, it restarts UnityPlayerMainActivity with CLEAR_TOP
        // and NEW_TASK, finishes the host activity and returns without opening the template.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(context, UnityPlayerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // if item is premium
        if (dataItem.getPremiumFlag().equals("1")) {
            MyApplication.getInstance().lastChosenAudio = dataItem.getName();
        }

        MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
        // Records the adapter position of the tapped item.
        MyApplication.getInstance().currentProgress = position;
        MyApplication.isCreationRunning = true;
        MyApplication.getInstance().viewMode = "h";

        String firstImage = dataItem.getName();
        MyApplication.getInstance().unityPlayerActivity.lastImagePath = firstImage;
        // Matches "unlimited" in any letter case and turns it into "50". Any other value is copied
        // as is, so "12" stays "12".
        if(dataItem.getMaxImages().equalsIgnoreCase("unlimited")){
            MyApplication.getInstance().maxItemsPerPage = "50";
        }else {
            MyApplication.getInstance().maxItemsPerPage = dataItem.getMaxImages();
        }

        MyApplication.getInstance().unityPlayerActivity.setViewState("S");

        // Stores the raw type string that the branches below compare against.
        MyApplication.getInstance().pendingTemplatePath = dataItem.getType();

        MyApplication.getInstance().lastSongTitle = dataItem.getSongPath();
        // Any image mode other than with_img, in any case, is stored as without_img.
        if (dataItem.getImageMode().equalsIgnoreCase("with_img")) MyApplication.getInstance().pendingSearchKey = "with_img";
        else MyApplication.getInstance().pendingSearchKey = "without_img";

        // A type that matches none of the three branches only updates the shared state above and
        // does nothing more.
        if (dataItem.getType().equalsIgnoreCase("particle")) {
            try {
                File fileTransitionBundle = new File(dataItem.getTransitionSourcePath());
                File transidionBundleDecript = new File(dataItem.getTransitionBundlePath());

                File fileParticleBundle = new File(dataItem.getParticleSourcePath());
                File particleBundlData = new File(dataItem.getParticleBundlePath());

                // Both encrypted sources must exist before anything is decrypted; otherwise only a
                // toast is shown. The transition bundle is decrypted before the particle bundle.
                if (fileTransitionBundle.exists() && fileParticleBundle.exists()) {
                    decryptFile(fileTransitionBundle, transidionBundleDecript, context);
                    decryptFile(fileParticleBundle, particleBundlData, context);

                    MyApplication.getInstance().isSongSelected = true;

                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("TransitionBundlePath", dataItem.getTransitionBundlePath());
                        jsonData.put("TransitionPrefabName", dataItem.getTransitionPrefabName());
                        jsonData.put("ParticleBundlePath", dataItem.getParticleBundlePath());
                        jsonData.put("PrefabName", dataItem.getPrefabName());
                        int durationInMillis = getMediaDurationMs(dataItem.getSongPath(), context);
                        // toSeconds truncates: 95400 ms becomes 95, and a duration of 0 gives an
                        // AudioEndTime of 0.
                        long duration = TimeUnit.MILLISECONDS.toSeconds(durationInMillis);

                        jsonData.put("SongPath", dataItem.getSongPath());
                        jsonData.put("FilterBundlePath", "");
                        jsonData.put("FilterPrefabName", "");
                        jsonData.put("AudioStartTime", "0");
                        // Stored as a number, while the other times in this object are strings.
                        jsonData.put("AudioEndTime", duration);
                        jsonData.put("CurrentSize", "0");
                        jsonData.put("VideoPath", "");
                        jsonData.put("videoStartPosition", "0");
                        jsonData.put("videoEndPosition", "10000");
                        jsonData.put("IsVideo", "0");
                        jsonData.put("IsUserPlusModual", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Takes a string snapshot before imagesPath is added. The stored copy
                    // therefore has no image list, while the message sent below does.
                    MyApplication.getInstance().unityDataJson = jsonData.toString();

                    if (dataItem.getImageMode().equalsIgnoreCase("with_img")) {
                        try {
                            File sourceImageFolder = new File(dataItem.getImageSourcePath());
                            File destination = new File(dataItem.getImageDestinationDir());
                            // If the copy fails, the method shows a toast and returns. The shared
                            // state and the decrypted files from the steps above stay in place.
                            FileUtils.copyFile(sourceImageFolder, destination);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Lists the copied folder under the destination directory. Each file's
                        // absolute path goes into the array in whatever order listFiles returns
                        // them.
                        File polaroidDir = new File(dataItem.getImageDestinationDir() + File.separator + dataItem.getImageFolderName());
                        File[] imageList = polaroidDir.listFiles();
                        JSONArray imagesArray = new JSONArray();
                        for (File image : imageList) {
                            imagesArray.put(image.getAbsolutePath());
                        }

                        MyApplication.getInstance().selectedSongsJson = imagesArray;
                        try {
                            jsonData.put("imagesPath", imagesArray);
                            // Sends the full JSON, including imagesPath, to the TemplateLoader
                            // object's LoadWholeData method.
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Finishes the home, creation and settings activities that are
                            // registered, then the host activity. Any exception here is printed
                            // and ignored.
                            if (MyApplication.homeActivity != null)
                                MyApplication.homeActivity.finish();
                            if (MyApplication.getInstance().creationActivity != null)
                                MyApplication.getInstance().creationActivity.finish();
                            if (MyApplication.getInstance().settingsActivity != null)
                                MyApplication.getInstance().settingsActivity.finish();
                            ((Activity) context).finish();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } else {
                        // Without images, nothing is sent to Unity. The prepared data stays in
                        // MyApplication, and the page limit string goes to the picker as
                        // NoOfImages.
                        Intent intent = new Intent(context, ImageSelectionActivity.class);
                        intent.putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage);
                        intent.putExtra("isSlideShow", true);
                        context.startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataItem.getType().equalsIgnoreCase("photo_story")) {
            try {
                File folderPath = new File(dataItem.getQuasaTixSourcePath());
                if (folderPath.exists()) {
                    File pathInput = new File(dataItem.getQuasaTixSourcePath());
                    File pathOutput = new File(dataItem.getQuasaTixBundlePath());

                    decryptFile(pathInput, pathOutput, context);

                    MyApplication.getInstance().isSongSelected = false;
                    // Here unityDataJson is a '?'-joined string, not JSON. It holds bundle path,
                    // image folder name, song path, a literal 1 and the page limit, for example
                    // /a/b.bundle?folder?/a/s.mp3?1?50.
                    MyApplication.getInstance().unityDataJson = dataItem.getQuasaTixBundlePath() + "?" + dataItem.getImageFolderName() + "?" + dataItem.getSongPath() + "?" + "1" + "?" + MyApplication.getInstance().maxItemsPerPage;

                    if (dataItem.getImageMode().equalsIgnoreCase("with_img")) {
                        // Sends that joined string to LoadThemeFromStorage on the
                        // LoadSlideshowBundle object.
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
                        try {
                            if (MyApplication.homeActivity != null)
                                MyApplication.homeActivity.finish();
                            if (MyApplication.getInstance().creationActivity != null)
                                MyApplication.getInstance().creationActivity.finish();
                            if (MyApplication.getInstance().settingsActivity != null)
                                MyApplication.getInstance().settingsActivity.finish();
                            ((Activity)context).finish();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(context, ImageSelectionActivity.class);
                        intent.putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage);
                        intent.putExtra("isSlideShow", true);
                        context.startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataItem.getType().equalsIgnoreCase("drip")) {
            // Unlike the other branches, a missing drip source shows no toast; the tap simply has
            // no further effect.
            File fileDripBundle = new File(dataItem.getQuasaTixSourcePath());
            if (fileDripBundle.exists()) {
                File fileDripBundleDecript = new File(dataItem.getQuasaTixBundlePath());
                try {
                    // A decryption failure is printed and the method returns before unityDataJson
                    // or the effect names are set.
                    decryptFile(fileDripBundle, fileDripBundleDecript, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                MyApplication.getInstance().isSongSelected = false;

                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("DripBundlePath", dataItem.getQuasaTixBundlePath());
                    // The prefab name comes from the item's image folder name.
                    jsonData.put("DripPrefabName", dataItem.getImageFolderName());
                    jsonData.put("SongPath", dataItem.getSongPath());
                    MyApplication.getInstance().unityDataJson = jsonData.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Prefixing a backslash makes the first character of emptyPlaceholder literal in
                // the regex. With a separator such as |, the string "a|b" splits into "a" and "b".
                MyApplication.getInstance().effectNamesA = dataItem.getEffectNamesA().split("\\" + MyApplication.emptyPlaceholder);
                MyApplication.getInstance().effectNamesB = dataItem.getEffectNamesB().split("\\" + MyApplication.emptyPlaceholder);

                if (dataItem.getImageMode().equalsIgnoreCase("with_img")) {
                    UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().unityDataJson);
                    try {
                        if (MyApplication.homeActivity != null)
                            MyApplication.homeActivity.finish();
                        if (MyApplication.getInstance().creationActivity != null)
                            MyApplication.getInstance().creationActivity.finish();
                        if (MyApplication.getInstance().settingsActivity != null)
                            MyApplication.getInstance().settingsActivity.finish();
                        ((Activity)context).finish();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(context, ImageSelectionActivity.class);
                    intent.putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage);
                    intent.putExtra("isSlideShow", true);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Looks up the package's signatures, hashes each with the JCA "SHA" digest and Base64-encodes
     * the result. The loop overwrites key, so the last signature wins. Flag 0 is Base64.DEFAULT,
     * which adds line breaks, so the key string ends with a newline. It returns null when the
     * lookup or the digest throws.
     */
    public final String getSignatureKey(Context _context) {
        PackageInfo packageInfo = null;
        String key = "";
        try {
            packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        // The cast holds because onCreateViewHolder creates only TemplateViewHolder.
        final TemplateViewHolder holder = (TemplateViewHolder) holder1;
        final PhotoStoryItem item = items().get(position);

        // Download state is checked in priority order: downloaded hides both widgets, downloading
        // shows the progress ring with the item's progress, and anything else shows the icon.
        if (item.isDownloaded()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
        } else if (item.isDownloading()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(item.getProgress());
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
        }

        // The icon image is chosen separately from its visibility, so a premium item that is not
        // downloaded shows the premium icon instead of the download icon.
        if (item.getPremiumFlag().equals("1")) {
            holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
        } else {
            holder.downloadIcon.setImageResource(R.drawable.ic_download);
        }

        // Each bind may show a different placeholder colour until Glide finishes loading.
        Glide.with(context).load(item.getThumbUrl()).apply(new RequestOptions().placeholder(this.randomPlaceholder())).into(holder.thumbImage);
        holder.titleText.setText(item.getTitle());
        // The listener captures the item and position from this bind, so it opens the item that
        // was bound here.
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments remainingAdDelay on every tap, whatever the item's state.
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                PrefsManager.getInstance(context).putString("pref_story_new_tag", "1");

                // A downloaded item opens right away, even while another download is in progress.
                if (item.isDownloaded()) {
                    openTemplate(item, position);
                } else if (!MyApplication.isAppInBackground) {
                    if (ThemeJsonParser.isNetworkAvailable(context)) {
                        // Start download
                        MyApplication.isAppInBackground = true;
                        // Hides the icon and shows the progress ring at once, before the item's
                        // own state says downloading, so the cell responds straight away.
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.VISIBLE);
                        // Particle templates use QuasaTixDownloader. Every other type uses
                        // SoundDownloader.
                        if (item.getType().equalsIgnoreCase("particle")) {
                            // The downloader is started by its constructor, and this code keeps no
                            // reference to it.
                            new QuasaTixDownloader(item, context);
                        } else {
                            new SoundDownloader(item, context);
                        }
                    } else {
                        Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Inner class, because the constructor reads the adapter's itemWidth.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public RelativeLayout thumbContainer;
        public ImageView downloadIcon;
        public DonutProgress progressView;
        public TextView titleText;

        public TemplateViewHolder(View view) {
            super(view);
            // Needs the layout params supplied by inflating against the parent; the width is set
            // before RecyclerView lays out the row.
            view.getLayoutParams().width = itemWidth;
            thumbImage = view.findViewById(R.id.img_iv_Thumb);
            thumbContainer = view.findViewById(R.id.rvThumb);
            downloadIcon = view.findViewById(R.id.img_iv_download);
            progressView = view.findViewById(R.id.donut_progress);
            titleText = view.findViewById(R.id.txt_cat_name);
        }

    }

}
