/*
 * Feeds a horizontal RecyclerView row of downloadable video templates: each tile shows a
 * thumbnail, a title, and a premium, download or progress badge, and one see-all tile follows the
 * last template. A tap on a template checks whether its files are on disk. If they are, the tap
 * goes to openTemplate; if not, it goes to startDownload, which shows a download dialog.
 * openTemplate decrypts the template's bundle files with a key built by getAppKey from the app's
 * signing certificate. It then writes many fields on the MyApplication singleton and hands a JSON
 * or '?'-joined description to the Unity player activity.
 */
package app.homeads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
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
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import config.AppConfig;
import app.dialog.ThemeDownloadDialog2;
import app.home.HomeFragment;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;
import app.model.PhotoStoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.RequestOptions;

/**
 * Mixes two view types in one list: 0 for template tiles and 1 for the single see-all tile, which
 * always sits after the last template.
 */
public class QuasaTixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Stored by reference, so changes the caller makes to this list show up here once the adapter
     * is notified; each position below items.size() maps to one entry.
     */
    public ArrayList<PhotoStoryItem> items;
    public HomeFragment fragment;
    /**
     * Width in pixels forced onto every inflated tile of both kinds, in the holder constructors.
     */
    public int itemWidth;
    /**
     * Index of this row among the home sections; the see-all tile copies it into
     * MyApplication.pendingActionIndex before starting the see-all screen.
     */
    public int sectionIndex;
    /**
     * Passed to the download dialog, and written as the Unity activity's currentTemplateName when
     * a template opens.
     */
    public String category;

    public QuasaTixAdapter(HomeFragment fragment, int itemWidth, ArrayList<PhotoStoryItem> items, int sectionIndex,
                             String category)
    {
        this.fragment = fragment;
        this.itemWidth = itemWidth;
        this.items = items;
        this.sectionIndex = sectionIndex;
        this.category = category;
    }

    /**
     * Looks up the template tile's views once, so binding only sets values on them.
     */
    public class QuasaTixViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleText;
        public ImageView thumbImage;
        public RelativeLayout thumbLayout;
        public ImageView downloadIcon;
        public DonutProgress progressView;
        public QuasaTixViewHolder(View itemView)
        {
            super(itemView);
            // Inflating with the parent and attachToRoot false is what gives the view layout
            // params here; without that, getLayoutParams would be null.
            itemView.getLayoutParams().width = itemWidth;
            titleText = (TextView) itemView.findViewById(R.id.txt_cat_name);
            thumbImage = (ImageView) itemView.findViewById(R.id.img_iv_Thumb);
            thumbLayout = (RelativeLayout) itemView.findViewById(R.id.rvThumb);
            downloadIcon = (ImageView) itemView.findViewById(R.id.img_iv_download);
            progressView = (DonutProgress) itemView.findViewById(R.id.donut_progress);
        }
    }
    public class SeeAllViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout nextLayout;
        public SeeAllViewHolder(View itemView) {
            super(itemView);
            itemView.getLayoutParams().width = itemWidth;
            nextLayout = (LinearLayout) itemView.findViewById(R.id.llt_next);
        }
    }

    // One extra item at the end for the "see all" tile
    @Override
    public int getItemCount()
    {
        // For 5 templates this returns 6: positions 0 to 4 are templates and 5 is the see-all
        // tile. A null list yields no tiles at all, not even see-all, so getItemViewType is never
        // asked about a null list.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 comes from getItemViewType for the position just past the last template; every
        // other position gets the template layout below.
        if (viewType == 1) {
            return new SeeAllViewHolder(
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.row_home_more_item_ss_data, viewGroup, false));
        }

        return new QuasaTixViewHolder(
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.home_photo_story_item_new_data, viewGroup, false));
    }

    // View type 1 is the trailing "see all" tile
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items, positions 0, 1 and 2 return 0 and position 3 returns 1; since
        // getItemCount stops at size+1, no larger position is asked for.
        if (position >= items.size()) {
            return 1;
        } else {
            return 0;
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position)
    {
        // The see-all tile has no item behind it, so it only gets a click listener and returns
        // before items.get(position), which would be out of range for this position.
        if (holderBase.getItemViewType() == 1)
        {
            ((SeeAllViewHolder) holderBase).nextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on either tile kind first adds one to the shared remainingAdDelay
                    // counter and sets the "pref_story_new_tag" preference to "1".
                    MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay+1;
                    PrefsManager.getInstance(fragment.getActivity()).putString("pref_story_new_tag","1");
                    MyApplication.pendingActionIndex = sectionIndex;
                    // viewMode becomes "S" here, while openTemplate sets it to "h"; the fields
                    // above are all written before startActivity, so they are in place when the
                    // new screen starts.
                    MyApplication.getInstance().viewMode = "S";
                    fragment.getActivity().startActivity(new Intent(fragment.getActivity(),
                            QuasaTixSeeallActivity.class));
                }
            });
            return;
        }

        QuasaTixViewHolder holder = (QuasaTixViewHolder) holderBase;
        final PhotoStoryItem item = items.get(position);

        // Holders are recycled, so each of the three branches sets the visibility of both the
        // badge and the progress ring; leaving one out would let a tile keep the badge or progress
        // of the template it showed before.
        if (item.isDownloaded())
        {
            // A downloaded premium template still shows the premium badge; a downloaded free one
            // shows no badge at all.
            if (item.getPremiumFlag().equals("1")) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            }
            else {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadIcon.setImageResource(R.drawable.ic_download);
            }
            holder.progressView.setVisibility(View.GONE);
        }
        else if (item.isDownloading())
        {
            // While a download runs, the ring replaces the badge and shows
            // item.getDownloadProgress(), so a rebind during the download redraws the current
            // value.
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(item.getDownloadProgress());
        }
        else
        {
            // Not yet downloaded: premium templates show the premium badge instead of the download
            // arrow, so a premium tile looks the same whether it is downloaded or not.
            if (item.getPremiumFlag().equals("1")) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            }
            else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setImageResource(R.drawable.ic_download);
            }
            holder.progressView.setVisibility(View.GONE);
        }

        new RequestOptions();
        // Glide is bound to the fragment's lifecycle; the placeholder colour fills the tile until
        // the thumbnail arrives, and it also covers any old thumbnail left in a recycled holder.
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(fragment)
                        .load(item.getThumbUrl())
                        .placeholder(R.color.color_secondary_base_background_card);
        requestBuilder.into(holder.thumbImage);

        holder.titleText.setText(item.getTitle());
        // The listener captures position and holder as they were at bind time and passes them on
        // to openTemplate and startDownload.
        holder.thumbImage.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay+1;
            PrefsManager.getInstance(fragment.getActivity()).putString("pref_story_new_tag","1");
            // An item already flagged as downloaded skips every file check and opens at once; the
            // checks below only choose between opening and downloading for items without that
            // flag.
            if (item.isDownloaded())
            {
                openTemplate(item, position);
            }
            else if (item.getType().equalsIgnoreCase("particle")) {
                // A particle template needs its song, transition source and particle source, plus
                // the image source folder when it uses images; if any of them is absent, the
                // download starts again.
                if (item.getImageMode().equalsIgnoreCase("with_img")) {
                    try {
                        // A null path makes new File throw NullPointerException; the catch treats
                        // that the same as a missing file, marking the item not ready and starting
                        // a download.
                        if (new File(item.getSongPath()).exists() && new File(item.getImageSourceDir()).exists()
                        && new File(item.getTransitionSourcePath()).exists()
                        && new File(item.getParticleSourcePath()).exists()){
                            // The item is marked ready because every file was found, even though
                            // isDownloaded was false, before openTemplate reads it.
                            item.setReady(true);
                            openTemplate(item, position);
                        } else {
                            item.setReady(false);
                            startDownload(item, holder, position);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        item.setReady(false);
                        startDownload(item, holder, position);
                    }

                } else {
                    try {
                        if (new File(item.getSongPath()).exists() && new File(item.getTransitionSourcePath()).exists()
                                && new File(item.getParticleSourcePath()).exists()){
                            item.setReady(true);
                            openTemplate(item, position);
                        } else {
                            item.setReady(false);
                            startDownload(item, holder, position);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        item.setReady(false);
                        startDownload(item, holder, position);
                    }
                }
            }

            else {
                try {
                    // Every other type, photo_story, drip or anything else, needs only the
                    // encrypted bundle and the song; the type test is case-insensitive, matching
                    // openTemplate's dispatch.
                    if (new File(item.getBundleSourcePath()).exists() && new File(item.getSongPath()).exists()){
                        item.setReady(true);
                        openTemplate(item, position);
                    } else {
                        item.setReady(false);
                        startDownload(item, holder, position);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    item.setReady(false);
                    startDownload(item, holder, position);
                }
            }

        });
    }
    /**
     * Returns the media length in milliseconds, or 0 when MediaPlayer.create returns null or
     * anything throws; the player is released right after reading.
     */
    public static int getVideoDuration(String path, Context context) {
        int duration = 0;
        try {
            Uri uri = Uri.parse(path);
            MediaPlayer mp = MediaPlayer.create(context,uri);
            if(null!=mp){
                duration = mp.getDuration();
                mp.release();
            }

        } catch(Exception e){
            e.printStackTrace();
        }

        return duration;
    }
    /**
     * Decrypts inputFile into outputFile in one pass, holding the whole file in memory, and
     * creates or overwrites the output. Any failure, including a null key from getAppKey, is
     * thrown to the caller, and openTemplate's catch blocks turn it into a toast.
     */
    public final void decryptFileWithKey(File inputFile, File outputFile, Context ctx) throws Exception {
        // Key derived from the app signature
        SecretKeySpec secretKeySpec = new SecretKeySpec(getAppKey(ctx).getBytes(), "Blowfish");

        // Initialize the Cipher for decryption
        Cipher cipher = Cipher.getInstance("Blowfish");
        // The bare "Blowfish" transformation takes the provider's default mode and padding, so it
        // must match how the bundles were encrypted; a mismatch surfaces as an exception from init
        // or doFinal.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

        // Read the encrypted file
        byte[] decryptedData;
        try (FileInputStream fis = new FileInputStream(inputFile)) {
            // The buffer is sized from length() cast to int, so the entire file is read into
            // memory before decryption starts.
            byte[] encryptedData = new byte[(int) inputFile.length()];
            fis.read(encryptedData);

            // Decrypt the data
            decryptedData = cipher.doFinal(encryptedData);
        }

        // Write the decrypted data to the output file
        // Close the input and output streams to flush any buffered data
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            // The output stream is opened only after doFinal succeeds, so a decryption failure
            // leaves any existing output file untouched.
            fos.write(decryptedData);
        }
    }
    /**
     * MyApplication.isAppInBackground serves as one busy flag shared by all tiles: while it is
     * true, a tap only shows a "please wait" toast, so one download runs at a time. Nothing in
     * this class sets it back to false.
     */
    public final void startDownload(final PhotoStoryItem item, final QuasaTixViewHolder holder, final int position) {
        if (!MyApplication.isAppInBackground) {
            // Connectivity is checked before the flag is taken, so a tap while offline leaves the
            // flag unchanged and a later tap can retry.
            if (!ThemeJsonParser.isNetworkAvailable(fragment.getActivity())) {
                Toast.makeText(fragment.getActivity(),
                        R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                return;
            }
            MyApplication.isAppInBackground = true;
            // Badge and ring are hidden and the progress reset to 0; the dialog gets this same
            // holder, position, fragment and category.
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            holder.progressView.setProgress(0);
            new ThemeDownloadDialog2(fragment.getActivity(), item, fragment, position, holder, category).show();
        } else {
            Toast.makeText(fragment.getActivity(),
                    fragment.getActivity().getString(R.string.please_wait_untill),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens a template whose files are present. Without a live Unity activity it starts
     * UnityPlayerMainActivity, finishes the host activity and returns. Otherwise it fills
     * MyApplication fields, decrypts the type's bundles and calls onThemeClick with a payload and
     * mode picked by type and image mode.
     */
    public final void openTemplate(PhotoStoryItem item, int position) {
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(fragment.getActivity(),
                        UnityPlayerMainActivity.class);
                // NEW_TASK with CLEAR_TOP brings the Unity activity to the top of its task, and
                // finish() then closes the current screen instead of leaving it underneath.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        // The Bundle is empty, so the "Home_Template_tap" event is sent without parameters.
        MyApplication.getInstance().sendAnalyticsEvent("Home_Template_tap", bundle);
        MyApplication.getInstance().defaultVideoFlag = "1";

        MyApplication.getInstance().creationSourceTag = "created_video_from_home_god";
        // Only premium templates write their title into lastChosenAudio; a free template leaves
        // the earlier value in place.
        if (item.getPremiumFlag().equals("1"))
            MyApplication.getInstance().lastChosenAudio = item.getTitle();

        // currentProgress receives the tile's list position, not a progress amount.
        MyApplication.getInstance().currentProgress = position;
        MyApplication.getInstance().unityPlayerActivity.currentTemplateName = category;

        MyApplication.isCreationRunning = true;
        MyApplication.getInstance().viewMode = "h";
        MyApplication.getInstance().unityPlayerActivity.lastImagePath = item.getTitle();
        // "unlimited" in any letter case becomes "50"; any other limit string, such as "8", is
        // copied unchanged. The value later ends the photo_story payload and is what photo_story
        // and drip send when they have no images.
        if (item.getItemLimit().equalsIgnoreCase("unlimited")) {
            MyApplication.getInstance().maxItemsPerPage = "50";
        } else
            MyApplication.getInstance().maxItemsPerPage = item.getItemLimit();

        MyApplication.getInstance().unityPlayerActivity.setCreationSource("S");
        MyApplication.getInstance().pendingTemplatePath = item.getType();
        MyApplication.getInstance().lastSongTitle = item.getSongPath();
        // Any value other than "with_img", in any case, counts as without images.
        if (item.getImageMode().equalsIgnoreCase("with_img")) {
            MyApplication.getInstance().pendingSearchKey = "with_img";
        } else {
            MyApplication.getInstance().pendingSearchKey = "without_img";
        }

        // Types are matched case-insensitively; a type other than particle, photo_story or drip
        // gets the shared state above but no decryption and no onThemeClick call.
        if (item.getType().equalsIgnoreCase("particle")) {
            try {
                File keyFile1 = new File(item.getTransitionSourcePath());
                File targetFile1 = new File(item.getTransitionBundlePath());
                File keyFile2 = new File(item.getParticleSourcePath());
                File targetFile2 = new File(item.getParticleBundlePath());
                // Both encrypted sources must exist; if either is missing, nothing is decrypted
                // and only a toast appears.
                if (keyFile1.exists() && keyFile2.exists()) {
                    // The transition bundle is decrypted before the particle bundle, so if the
                    // second step throws, the first output has already been written when the outer
                    // catch runs.
                    decryptFileWithKey(keyFile1, targetFile1, fragment.getActivity());
                    decryptFileWithKey(keyFile2, targetFile2, fragment.getActivity());
                    MyApplication.getInstance().isSongSelected = true;
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("TransitionBundlePath", item.getTransitionBundlePath());
                        jsonObject.put("TransitionPrefabName", item.getTransitionPrefabName());
                        jsonObject.put("ParticleBundlePath", item.getParticleBundlePath());
                        jsonObject.put("PrefabName", item.getPrefabName());
                        // Example: a 95,500 ms song gives an AudioEndTime of 95, because toSeconds
                        // drops the fraction; a song MediaPlayer cannot open gives 0.
                        int songDuration = getVideoDuration(item.getSongPath(), fragment.getActivity());
                        long durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(songDuration);
                        String path = item.getSongPath();
                        jsonObject.put("SongPath", path);
                        // The filter, video, size and position fields are fixed values for this
                        // template kind and do not depend on the item.
                        jsonObject.put("FilterBundlePath", "");
                        jsonObject.put("FilterPrefabName", "");
                        jsonObject.put("AudioStartTime", "0");
                        jsonObject.put("AudioEndTime", durationInSeconds);
                        jsonObject.put("CurrentSize", "0");
                        jsonObject.put("VideoPath", "");
                        jsonObject.put("videoStartPosition", "0");
                        jsonObject.put("videoEndPosition", "10000");
                        jsonObject.put("IsVideo", "0");
                        jsonObject.put("IsUserPlusModual", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // unityDataJson is captured here, before imagesPath is added below, so the
                    // stored string never holds the image list, while the string later passed to
                    // onThemeClick does.
                    MyApplication.getInstance().unityDataJson = jsonObject.toString();
                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                        // This arm needs isIntDisplay and a "tag_beely_sub_active" setting other
                        // than "1"; both arms then run the same steps, so the result does not
                        // depend on this test.
                        if (MyApplication.isIntDisplay && !(AppConfig.getInstance(fragment.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1"))) {
                            if (item.getImageMode().equalsIgnoreCase("with_img")) {
                                try {
                                    // The image source is copied into the output directory first;
                                    // if the copy fails, a toast is shown and the method returns
                                    // with isCreationRunning still true.
                                    FileUtils.copyFile(new File(item.getImageSourceDir()), new File(item.getImageOutputDir()));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(fragment.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The image list is read from a subfolder named by
                                // getImageFolderName() inside the output directory that was just
                                // unpacked into. File.listFiles() gives no ordering guarantee, so
                                // the order of paths in the array is whatever the file system
                                // returns.
                                File folder = new File(item.getImageOutputDir() + File.separator + item.getImageFolderName());
                                File[] filesA = folder.listFiles();
                                // Each listed file's absolute path becomes one entry; the same
                                // array object is stored in selectedSongsJson and placed under
                                // "imagesPath".
                                JSONArray jsonArrayA = new JSONArray();
                                for (File fileA : filesA) {
                                    jsonArrayA.put(fileA.getAbsolutePath());
                                }
                                MyApplication.getInstance().selectedSongsJson = jsonArrayA;
                                try {
                                    jsonObject.put("imagesPath", jsonArrayA);
                                    // Order: the full-screen view first, then the Unity preview
                                    // message, then onThemeClick with the full JSON and mode 6.
                                    MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                                    UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                                    MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), jsonObject.toString(), 0, 0, 6);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Without images, particle sends an empty string with mode 1, so
                                // the JSON built above is available only through unityDataJson.
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), "", 0, 0, 1);
                            }
                        } else {
                            if (item.getImageMode().equalsIgnoreCase("with_img")) {
                                try {
                                    FileUtils.copyFile(new File(item.getImageSourceDir()), new File(item.getImageOutputDir()));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(fragment.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                File folder = new File(item.getImageOutputDir() + File.separator + item.getImageFolderName());
                                File[] filesA = folder.listFiles();
                                JSONArray jsonArrayA = new JSONArray();
                                for (File fileA : filesA) {
                                    jsonArrayA.put(fileA.getAbsolutePath());
                                }
                                MyApplication.getInstance().selectedSongsJson = jsonArrayA;

                                try {
                                    jsonObject.put("imagesPath", jsonArrayA);
                                    MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                                    UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                                    MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), jsonObject.toString(), 0, 0, 6);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), "", 0, 0, 1);
                            }
                        }
                    } else {
                        if (item.getImageMode().equalsIgnoreCase("with_img")) {
                            try {
                                FileUtils.copyFile(new File(item.getImageSourceDir()), new File(item.getImageOutputDir()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(fragment.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            File folder = new File(item.getImageOutputDir() + File.separator + item.getImageFolderName());
                            File[] filesA = folder.listFiles();
                            JSONArray jsonArrayA = new JSONArray();
                            for (File fileA : filesA) {
                                jsonArrayA.put(fileA.getAbsolutePath());
                            }
                            MyApplication.getInstance().selectedSongsJson = jsonArrayA;

                            try {
                                jsonObject.put("imagesPath", jsonArrayA);
                                MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                                UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), jsonObject.toString(), 0, 0, 6);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), "", 0, 0, 1);
                        }
                    }
                } else {
                    // A missing transition or particle source leaves isCreationRunning true,
                    // unlike the catch below, which clears it.
                    Toast.makeText(fragment.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Failures in decryption, copying or listing land here, clear isCreationRunning
                // and show a toast; JSON errors are caught further in and never reach this catch.
                e.printStackTrace();
                MyApplication.isCreationRunning = false;
                Toast.makeText(fragment.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getType().equalsIgnoreCase("photo_story")) {
            try {
                File keyFile = new File(item.getBundleSourcePath());
                if (keyFile.exists()) {
                    File targetFile = new File(item.getBundleTargetPath());
                    decryptFileWithKey(keyFile, targetFile, fragment.getActivity());

                    // isSongSelected is false for photo_story and drip and true for particle.
                    MyApplication.getInstance().isSongSelected = false;
                    // Example: bundle target "/d/t.bundle", folder "Love", song "/d/s.mp3" and
                    // limit "50" give "/d/t.bundle?Love?/d/s.mp3?1?50"; a '?' inside any part
                    // would shift the fields after it.
                    MyApplication.getInstance().unityDataJson = item.getBundleTargetPath() + "?" + item.getImageFolderName()
                            + "?" + item.getSongPath() + "?" + "1" + "?" + MyApplication.getInstance().maxItemsPerPage;

                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                        if (MyApplication.isIntDisplay && !(AppConfig.getInstance(fragment.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1"))) {
                            if (item.getImageMode().equalsIgnoreCase("with_img")) {
                                MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                                UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                                // With images, the whole '?' string goes with mode 4; without
                                // images, only maxItemsPerPage goes, with mode 1.
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().unityDataJson, 0, 0, 4);
                            } else {
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                            }
                        } else {
                            if (item.getImageMode().equalsIgnoreCase("with_img")) {
                                MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                                UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().unityDataJson, 0, 0, 4);
                            } else {
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                            }

                        }
                    } else {
                        if (item.getImageMode().equalsIgnoreCase("with_img")) {
                            MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                            UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().unityDataJson, 0, 0, 4);
                        } else {
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                        }

                    }
                } else {
                    Toast.makeText(fragment.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.isCreationRunning = false;
                Toast.makeText(fragment.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getType().equalsIgnoreCase("drip")) {
            // Unlike the other two types, drip has no outer try: a missing source bundle ends the
            // method with no toast, and only the decryption step has its own catch.
            File keyFile = new File(item.getBundleSourcePath());
            if (keyFile.exists()) {
                File targetFile = new File(item.getBundleTargetPath());
                try {
                    decryptFileWithKey(keyFile, targetFile, fragment.getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.isCreationRunning = false;
                    Toast.makeText(fragment.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                MyApplication.getInstance().isSongSelected = false;
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("DripBundlePath", item.getBundleTargetPath());
                    // DripPrefabName takes the image folder name, the same value that photo_story
                    // puts second in its payload.
                    jsonObject.put("DripPrefabName", item.getImageFolderName());
                    jsonObject.put("SongPath", item.getSongPath());

                    // Assigned inside the try, so a JSON error leaves unityDataJson holding its
                    // earlier value.
                    MyApplication.getInstance().unityDataJson = jsonObject.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The backslash escapes the placeholder for the regex split; if the placeholder
                // were '|', "Glow|Rain" would give "Glow" and "Rain". The escape covers only a
                // one-character placeholder.
                MyApplication.getInstance().effectNamesA = item.getEffectNamesA().split("\\" + MyApplication.emptyPlaceholder);
                MyApplication.getInstance().effectNamesB = item.getEffectNamesB().split("\\" + MyApplication.emptyPlaceholder);
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    if (MyApplication.isIntDisplay && !(AppConfig.getInstance(fragment.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1"))) {
                        if (item.getImageMode().equalsIgnoreCase("with_img")) {
                            MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                            UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                            // Drip with images sends the JSON with mode 0; without images it sends
                            // maxItemsPerPage with mode 1, like photo_story.
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().unityDataJson, 0, 0, 0);
                        } else {
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                        }
                    } else {
                        if (item.getImageMode().equalsIgnoreCase("with_img")) {
                            MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                            UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().unityDataJson, 0, 0, 0);
                        } else {
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                        }
                    }
                } else {
                    if (item.getImageMode().equalsIgnoreCase("with_img")) {
                        MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                        UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().unityDataJson, 0, 0, 0);
                    } else {
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick(fragment.getActivity(), MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                    }
                }
            }
        }
    }

    /**
     * Static entry points that let code holding only an adapter reference trigger a download or an
     * open for one tile; each forwards to the instance method.
     */
    public static void startDownloadFor(QuasaTixAdapter adapter, PhotoStoryItem item, QuasaTixViewHolder holder, int position) {
        adapter.startDownload(item, holder, position);
    }
    public static void openTemplateFor(QuasaTixAdapter adapter, PhotoStoryItem item, int position) {
        adapter.openTemplate(item, position);
    }
// Base64 SHA digest of the app signature, used as the bundle decryption key; null on failure
public final String getAppKey(Context ctx){
    // The signing certificates are read from PackageManager on every call, so each decryption
    // queries the package manager again.
    try {
        String key = "";
        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
        // With several signatures, each pass overwrites key, so only the last certificate's digest
        // is used.
        for (Signature signature : info.signatures) {
            // "SHA" means SHA-1, a 20-byte digest that Base64 turns into 28 characters. Flag 0 is
            // Base64.DEFAULT, which also appends a newline, and those bytes become part of the
            // key, so switching to NO_WRAP would change it.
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
    // A null return makes getBytes() in decryptFileWithKey throw, and openTemplate then opens
    // nothing.
    return null;
}
}
