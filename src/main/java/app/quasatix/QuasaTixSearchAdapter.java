/*
 * Shows searchable theme rows in a RecyclerView, reading them from
 * QuasaTixSearchActivity.visibleThemes and filtering them from the full `items` list. Each row
 * shows a different set of controls depending on whether the item is downloaded, downloading or
 * premium. Taps on a row start a download, toggle song preview through the activity's player, or
 * call startVideoCreation. startVideoCreation fills fields on the MyApplication singleton,
 * decrypts the downloaded bundles with a key built by getSignatureKey, and hands a JSON or
 * "?"-joined string to unityPlayerActivity.onThemeClick. The adapter, the activity and
 * MyApplication share this state, so the context passed in must be that activity.
 */
package app.quasatix;

import com.bumptech.glide.request.RequestOptions;

import android.annotation.SuppressLint;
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.search.QuasaTixSearchActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.example.musicvideophotoeditior.viewcustom.Indicator;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.model.PhotoStoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.RequestOptions;

import config.AppConfig;

import app.util.FileUtils;
import app.util.Logger2;
import app.util.ThemeJsonParser;

import app.download2.QuasaTixDownloader;
import app.download2.SoundDownloader;

/**
 * The adapter does not keep its own copy of the visible rows. getItemCount and bindItem read the
 * activity's visibleThemes, and the Filter replaces that list, so every method here depends on the
 * context being a QuasaTixSearchActivity.
 */
public class QuasaTixSearchAdapter extends RecyclerView.Adapter
        <RecyclerView.ViewHolder> implements Filterable {

    /**
     * The unfiltered source list. The filter searches it, and the playback code resets flags on it
     * and indexes it with playingPosition.
     */
    public ArrayList<PhotoStoryItem> items;
    public Context context;
    /**
     * The highest row position that has already played the entry animation; -1 means no row has
     * animated yet.
     */
    public int lastAnimatedPosition = -1;
    public FileUtils utils;
    /**
     * Eight placeholder drawables shared by every row; randomPlaceholder picks one of them on each
     * bind.
     */
    public ColorDrawable[] dummyImages = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    /**
     * Index into `items` of the row last started by the play button; -1 means no row has been
     * started.
     */
    public int playingPosition = -1;
    public int selectedPosition = -1;


    /**
     * Returns the track length in milliseconds. It gives 0 when MediaPlayer.create returns null
     * (the source cannot be opened) or when any exception is thrown, so callers cannot tell a
     * failure from an empty track.
     */
    public static int getSongDuration(String songPath, Context context) {
        int soundLength = 0;

        try {
            // A temporary player is created only to read the duration, then released at once so
            // its native resources are not held.
            android.media.MediaPlayer player = android.media.MediaPlayer.create(context, Uri.parse(songPath));
            if (player != null) {
                soundLength = player.getDuration();
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            soundLength = 0;

        }

        return soundLength;
    }

    /**
     * Decrypts sourceFile into destinationFile with a Blowfish key taken from getSignatureKey. If
     * that key is null, getBytes() throws before any file is opened. Any cipher or I/O error is
     * passed on to the caller, and each caller in startVideoCreation catches it.
     */
    public final void decryptFile(File sourceFile, File destinationFile, Context context) throws Exception {
        // The Blowfish key is derived from the app's signing certificate
        String encryptionKey = getSignatureKey(context);
        // The key bytes come from the Base64 text in the platform default charset; for Base64
        // characters this gives one byte per character.
        SecretKeySpec keySpec = new SecretKeySpec(encryptionKey.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);

        try (FileInputStream fis = new FileInputStream(sourceFile)) {
            // The whole file is held in memory. The buffer is sized from the file length, and
            // doFinal decrypts it in one pass.
            byte[] inputBytes = new byte[(int) sourceFile.length()];
            fis.read(inputBytes);

            byte[] outputBytes = cipher.doFinal(inputBytes);
            // Opening a FileOutputStream truncates any existing destination, so a decrypt that
            // runs again overwrites the earlier plaintext.
            try (FileOutputStream fos = new FileOutputStream(destinationFile)) {
                fos.write(outputBytes);
            }
        }
    }

    /**
     * Only the last Context is stored, and it must be the QuasaTixSearchActivity. The first
     * Context and the boolean are not used.
     */
    public QuasaTixSearchAdapter(Context context, ArrayList<PhotoStoryItem> items, boolean z, Context activity) {
        this.context = activity;
        this.items = items;
        new Random();
        utils = new FileUtils();

    }

    /**
     * Picks one of the eight shared drawables at random, index 0 to 7. Because this runs on every
     * bind, the same row can show a different placeholder colour each time it is rebound.
     */
    public ColorDrawable randomPlaceholder() {
        int index = new Random().nextInt(dummyImages.length);
        return dummyImages[index];
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout; viewType is ignored because the adapter has only one
        // kind of row.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_photo_story_item_search, parent, false);
        return new QuasaTixViewHolder(view);
    }


    /**
     * Binds one row from visibleThemes and installs every click handler for it. The lambdas
     * capture `item` and `position`, so the listeners act on the item as it was at bind time.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void bindItem(final int position, QuasaTixViewHolder vh) {

        // Returns without binding when visibleThemes has fewer entries than position.
        if (((QuasaTixSearchActivity) context).visibleThemes.size() < position) {
            return;
        }
        // Rows are read from the activity's visibleThemes, the list the filter replaces; `items`
        // keeps the unfiltered list. The context must be a QuasaTixSearchActivity, because it is
        // cast here and throughout the class.
        PhotoStoryItem item = ((QuasaTixSearchActivity) context).visibleThemes.get(position);

        new RequestOptions();

        // The thumbnail loads asynchronously into vh.thumb, and a random placeholder colour shows
        // until the image arrives.
        Glide.with(context)
                .load(item.getThumbUrl()).apply(new RequestOptions()
                        .placeholder(randomPlaceholder()))
                .into(vh.thumb);


        vh.title.setText(item.getName());
        // Runs before any visibility changes, so a row scrolled in for the first time scales up
        // while its controls are being set.
        animateItemEntry(vh.itemView, position);

        // Both the row and its counter store the adapter position as their tag.
        vh.itemView.setTag(position);
        vh.counterText.setTag(position);

        // The play or pause icon follows the item's playing flag. The flag is changed by the play
        // button and by the completion listener, and is then redrawn through notifyDataSetChanged.
        if (item.isPlaying()) {

            vh.playIcon.setImageResource(R.drawable.icon_pause_ringtone);
        } else {

            vh.playIcon.setImageResource(R.drawable.icon_play_ringtone);
        }

        // The completion listener is set on the activity's single player each time a row is bound.
        // Each bind replaces the last one, so when playback ends the listener holds the item of
        // the row bound most recently. It clears the playing flags, calls playSound with false for
        // that item's song, and redraws every row.
        if (((QuasaTixSearchActivity) context).player != null) {
            try {
                ((QuasaTixSearchActivity) context).player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer playerMp) {
                        Logger2.logDebug("SetrrPla", "call");
                        // Clears the flag on the row last started through the play button, then on
                        // every visible theme, so no row keeps the pause icon after playback ends.
                        if (playingPosition != -1) {
                            items.get(playingPosition).setPlaying(false);
                        }

                        for (PhotoStoryItem theme : ((QuasaTixSearchActivity) context).visibleThemes) {
                            theme.setPlaying(false);
                        }
                        ((QuasaTixSearchActivity) context).playSound(item.getSongPath(), false);

                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // First pass over the row state. A downloaded item shows share, play and the template
        // controls. A premium flag of exactly "1" swaps the "use theme" text for the premium
        // badge. Other values, such as "0", show the text and hide the badge.
        if (item.isDownloaded()) {
            if (item.getPremiumFlag().equals("1")) {

                vh.useThemeText.setVisibility(View.GONE);
                vh.thumbDownload.setVisibility(View.VISIBLE);
                vh.thumbDownload.setImageResource(R.drawable.ic_preminum_white);

            } else {

                vh.useThemeText.setVisibility(View.VISIBLE);
                vh.thumbDownload.setVisibility(View.GONE);
                vh.thumbDownload.setImageResource(R.drawable.ic_download);

            }
            vh.indicator.setVisibility(View.GONE);
            vh.donutProgress.setVisibility(View.GONE);
            vh.counterText.setVisibility(View.GONE);
            vh.shareIcon.setVisibility(View.VISIBLE);
            vh.downloadMask.setVisibility(View.GONE);
            vh.playIcon.setVisibility(View.VISIBLE);
            vh.nameLayout.setVisibility(View.VISIBLE);
            vh.templateControl.setVisibility(View.VISIBLE);

        } else {
            // A row that is not downloaded always shows the thumbDownload badge, using the premium
            // icon only for flag "1", and hides share, play, "use theme" and the template
            // controls.
            if (item.getPremiumFlag().equals("1")) {

                vh.thumbDownload.setVisibility(View.VISIBLE);
                vh.thumbDownload.setImageResource(R.drawable.ic_preminum_white);

            } else {

                vh.thumbDownload.setVisibility(View.VISIBLE);
                vh.thumbDownload.setImageResource(R.drawable.ic_download);

            }

            vh.indicator.setVisibility(View.GONE);
            vh.donutProgress.setVisibility(View.GONE);
            vh.counterText.setVisibility(View.GONE);
            vh.downloadMask.setVisibility(View.GONE);
            vh.shareIcon.setVisibility(View.GONE);
            vh.playIcon.setVisibility(View.GONE);
            vh.useThemeText.setVisibility(View.GONE);
            vh.nameLayout.setVisibility(View.VISIBLE);
            vh.templateControl.setVisibility(View.GONE);
        }

        // An active download overrides the first pass: the mask, progress ring and counter show
        // the item's progress, and the badge and "use theme" text are hidden. For example,
        // progress 42 sets the ring to 42 and the counter to "42".
        if (item.isDownloading()) {


            vh.downloadIcon.setVisibility(View.GONE);
            vh.indicator.setVisibility(View.VISIBLE);
            vh.donutProgress.setVisibility(View.VISIBLE);
            vh.counterText.setVisibility(View.VISIBLE);
            vh.downloadMask.setVisibility(View.VISIBLE);


            vh.donutProgress.setProgress(item.getProgress());
            vh.counterText.setText("" + item.getProgress());

            vh.thumbDownload.setVisibility(View.GONE);
            vh.useThemeText.setVisibility(View.GONE);
            vh.nameLayout.setVisibility(View.VISIBLE);
            vh.templateControl.setVisibility(View.GONE);

        } else {
            // When no download is running, the rules of the first pass are applied again, so a row
            // whose download just finished matches the downloaded layout above.
            vh.indicator.setVisibility(View.GONE);
            vh.donutProgress.setVisibility(View.GONE);
            vh.counterText.setVisibility(View.GONE);
            vh.downloadMask.setVisibility(View.GONE);


            if (item.isDownloaded()) {
                vh.shareIcon.setVisibility(View.VISIBLE);
                if (item.getPremiumFlag().equals("1")) {

                    vh.useThemeText.setVisibility(View.GONE);
                    vh.thumbDownload.setVisibility(View.VISIBLE);
                    vh.thumbDownload.setImageResource(R.drawable.ic_preminum_white);

                } else {

                    vh.useThemeText.setVisibility(View.VISIBLE);
                    vh.thumbDownload.setVisibility(View.GONE);
                    vh.thumbDownload.setImageResource(R.drawable.ic_download);

                }
                vh.playIcon.setVisibility(View.VISIBLE);
                vh.downloadMask.setVisibility(View.GONE);
                vh.nameLayout.setVisibility(View.VISIBLE);
                vh.templateControl.setVisibility(View.VISIBLE);
            } else {
                vh.shareIcon.setVisibility(View.GONE);

                if (item.getPremiumFlag().equals("1")) {

                    vh.thumbDownload.setVisibility(View.VISIBLE);
                    vh.thumbDownload.setImageResource(R.drawable.ic_preminum_white);

                } else {

                    vh.thumbDownload.setVisibility(View.VISIBLE);
                    vh.thumbDownload.setImageResource(R.drawable.ic_download);

                }
                vh.playIcon.setVisibility(View.GONE);
                vh.useThemeText.setVisibility(View.GONE);
                vh.nameLayout.setVisibility(View.VISIBLE);
                vh.templateControl.setVisibility(View.GONE);
            }

        }
        // Tapping the thumbnail opens a downloaded item in the editor. Otherwise it starts a
        // download, but only with a network connection and while MyApplication.isAppInBackground
        // is false; the other cases show a toast.
        vh.thumb.setOnClickListener(view -> {
            // Every tap increments this counter first, even when the tap then only shows a toast.
            MyApplication.getInstance().remainingAdDelay++;
            if (item.isDownloaded()) {
                startVideoCreation(item);
            } else {

                if (ThemeJsonParser.isNetworkAvailable(context)) {
                    if (!MyApplication.isAppInBackground) {

                        // Set to true before the download starts. While it stays true, every later
                        // download tap on any row shows the "please wait" toast instead. It is not
                        // set back to false in this class.
                        MyApplication.isAppInBackground = true;

                        // Switches the row to the downloading layout at once with progress 0,
                        // without waiting for a rebind. Later rebinds take progress from
                        // item.getProgress().
                        vh.downloadIcon.setVisibility(View.GONE);
                        vh.indicator.setVisibility(View.VISIBLE);
                        vh.donutProgress.setVisibility(View.VISIBLE);
                        vh.counterText.setVisibility(View.VISIBLE);
                        vh.downloadMask.setVisibility(View.VISIBLE);

                        vh.counterText.setText("0");
                        vh.donutProgress.setProgress(0);

                        vh.thumbDownload.setVisibility(View.GONE);
                        vh.useThemeText.setVisibility(View.GONE);


                        // Only the "particle" template (compared ignoring case) uses
                        // QuasaTixDownloader; every other template path uses SoundDownloader.
                        // The downloader object is constructed here and not kept.
                        if (item.getTemplatePath().equalsIgnoreCase("particle")) {
                            new QuasaTixDownloader(item, context);
                        } else {
                            new SoundDownloader(item, context);
                        }


                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                }
            }

        });

        // The download icon runs the same logic as the thumbnail tap: open if downloaded,
        // otherwise check the network and the isAppInBackground flag, then pick a downloader by
        // template path.
        vh.downloadIcon.setOnClickListener(view -> {
            MyApplication.getInstance().remainingAdDelay++;
            if (item.isDownloaded()) {
                startVideoCreation(item);
            } else {
                if (ThemeJsonParser.isNetworkAvailable(context)) {
                    if (!MyApplication.isAppInBackground) {

                        MyApplication.isAppInBackground = true;


                        vh.downloadIcon.setVisibility(View.GONE);
                        vh.indicator.setVisibility(View.VISIBLE);
                        vh.donutProgress.setVisibility(View.VISIBLE);
                        vh.counterText.setVisibility(View.VISIBLE);
                        vh.downloadMask.setVisibility(View.VISIBLE);

                        vh.counterText.setText("0");
                        vh.donutProgress.setProgress(0);

                        vh.thumbDownload.setVisibility(View.GONE);
                        vh.useThemeText.setVisibility(View.GONE);


                        if (item.getTemplatePath().equalsIgnoreCase("particle")) {
                            new QuasaTixDownloader(item, context);
                        } else {
                            new SoundDownloader(item, context);
                        }


                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Play button. Nothing happens, apart from the counter, when the item has no song path.
        vh.playIcon.setOnClickListener(view -> {
            MyApplication.getInstance().remainingAdDelay++;
            try {
                if (item.getSongPath() != null) {
                    // The song path is recorded on MyApplication before playback starts or stops.
                    MyApplication.lastTemplateName = item.getSongPath();

                    // Starting playback: the activity's playSound is called with true. Every
                    // theme is then marked not playing and only the tapped one is marked
                    // playing, so at most one row shows the pause icon. A full redraw updates the
                    // other rows' icons.
                    if (!item.isPlaying()) {

                        if (playingPosition != -1) {
                            Logger2.logDebug("lastPlayPosition", "" + items.get(playingPosition).getName());
                            items.get(playingPosition).setPlaying(false);
                        }
                        // playingPosition is a visibleThemes position, and it is then used to
                        // index `items` the next time a song starts or finishes.
                        playingPosition = position;
                        Logger2.logDebug("lastPlayPosition", "last    " + playingPosition);
                        ((QuasaTixSearchActivity) context).playSound(item.getSongPath(), true);

                        if (playingPosition != -1) {
                            items.get(playingPosition).setPlaying(false);
                        }
                        playingPosition = position;

                        // This flag is set and then cleared by the loop below, because `item` also
                        // belongs to `items` when the list is unfiltered. The visibleThemes entry
                        // is marked playing again after the loop, so it ends up true.
                        item.setPlaying(true);

                        for (PhotoStoryItem theme : items) {
                            theme.setPlaying(false);
                        }

                        ((QuasaTixSearchActivity) context).visibleThemes.get(position)
                                .setPlaying(true);

                        notifyDataSetChanged();


                    } else {

                        ((QuasaTixSearchActivity) context).playSound(item.getSongPath(), false);
                        // Stopping updates only this row's icon directly, without a full redraw.
                        // playingPosition keeps its old value.
                        item.setPlaying(false);
                        vh.playIcon.setImageResource(R.drawable.icon_play_ringtone);

                    }
                }

            } catch (IllegalStateException e) {
                // Only IllegalStateException is caught here; any other exception from playSound or
                // the list accesses is passed on to the click dispatch.
                e.printStackTrace();
            }
        });
        // Tapping the name area runs the same open-or-download logic as the thumbnail.
        vh.nameLayout.setOnClickListener(view -> {
            MyApplication.getInstance().remainingAdDelay++;
            if (item.isDownloaded()) {
                startVideoCreation(item);
            } else {

                if (ThemeJsonParser.isNetworkAvailable(context)) {
                    if (!MyApplication.isAppInBackground) {

                        MyApplication.isAppInBackground = true;

                        vh.downloadIcon.setVisibility(View.GONE);
                        vh.indicator.setVisibility(View.VISIBLE);
                        vh.donutProgress.setVisibility(View.VISIBLE);
                        vh.counterText.setVisibility(View.VISIBLE);
                        vh.downloadMask.setVisibility(View.VISIBLE);

                        vh.counterText.setText("0");
                        vh.donutProgress.setProgress(0);

                        vh.thumbDownload.setVisibility(View.GONE);
                        vh.useThemeText.setVisibility(View.GONE);


                        if (item.getTemplatePath().equalsIgnoreCase("particle")) {
                            new QuasaTixDownloader(item, context);
                        } else {
                            new SoundDownloader(item, context);
                        }


                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The "use theme" text runs the same open-or-download logic as the thumbnail.
        vh.useThemeText.setOnClickListener(view -> {
            MyApplication.getInstance().remainingAdDelay++;
            if (item.isDownloaded()) {
                startVideoCreation(item);
            } else {

                if (ThemeJsonParser.isNetworkAvailable(context)) {
                    if (!MyApplication.isAppInBackground) {

                        MyApplication.isAppInBackground = true;

                        vh.downloadIcon.setVisibility(View.GONE);
                        vh.indicator.setVisibility(View.VISIBLE);
                        vh.donutProgress.setVisibility(View.VISIBLE);
                        vh.counterText.setVisibility(View.VISIBLE);
                        vh.downloadMask.setVisibility(View.VISIBLE);

                        vh.counterText.setText("0");
                        vh.donutProgress.setProgress(0);

                        vh.thumbDownload.setVisibility(View.GONE);
                        vh.useThemeText.setVisibility(View.GONE);


                        if (item.getTemplatePath().equalsIgnoreCase("particle")) {
                            new QuasaTixDownloader(item, context);
                        } else {
                            new SoundDownloader(item, context);
                        }


                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Scales the row from 0 to full size around its centre over 400 ms. This happens only for a
     * position above every position animated before, so scrolling back up does not replay it. For
     * example, after rows 0 to 5 have animated, rebinding row 3 is skipped and row 6 animates.
     * Filtering does not reset the counter.
     */
    public void animateItemEntry(View itemView, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation animation = new ScaleAnimation(
                    0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            animation.setDuration(400);
            itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Every holder comes from onCreateViewHolder, so the cast to QuasaTixViewHolder always
     * matches.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder quasaTixViewHolder, int position
    ) {
        bindItem(position, (QuasaTixViewHolder) quasaTixViewHolder);
    }

    /**
     * Returns 0 while the activity's visibleThemes is null, so the list shows empty until that
     * list is set.
     */
    @Override
    public int getItemCount() {
        if (((QuasaTixSearchActivity) context).visibleThemes != null) {
            return ((QuasaTixSearchActivity) context).visibleThemes.size();
        }
        return 0;
    }

    /**
     * Prepares the editor for a downloaded item and opens it. If MyApplication has no
     * unityPlayerActivity yet, it launches UnityPlayerMainActivity, finishes this activity and
     * returns without preparing the item. Otherwise it writes the shared fields and then takes the
     * branch that matches the template path.
     */
    public final void startVideoCreation(PhotoStoryItem item) {
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                // NEW_TASK together with CLEAR_TOP starts the editor activity, or brings an
                // existing one to the front, clearing the activities above it. The search activity
                // then finishes.
                Intent i = new Intent(context,
                        UnityPlayerMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
                ((Activity) context).finish();
                // The return is reached only when startActivity and finish succeed. If they throw,
                // execution continues below with unityPlayerActivity still null.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // These MyApplication fields are the hand-off to the editor activity, so they are written
        // before any onThemeClick call below reads them.
        MyApplication.getInstance().defaultVideoFlag = "3";
        MyApplication.getInstance().unityPlayerActivity.lastTitle = item.getTitle();
        MyApplication.getInstance().creationSourceTag = "created_video_from_home_photo_story_search";
        // The item name is stored as the chosen audio only for premium items, whose flag is "1".
        if (item.getPremiumFlag().equals("1")) {
            MyApplication.getInstance().lastChosenAudio = item.getName();
        }
        MyApplication.getInstance().currentProgress = 0;
        MyApplication.isCreationRunning = true;
        MyApplication.getInstance().viewMode = "S";
        MyApplication.getInstance().unityPlayerActivity.lastImagePath = item.getName();


        // "unlimited", compared ignoring case, becomes the page limit "50"; any other value is
        // copied as it is. For example, "12" stays "12".
        if (item.getMaxItems().equalsIgnoreCase("unlimited")) {
            MyApplication.getInstance().maxItemsPerPage = "50";
        } else {
            MyApplication.getInstance().maxItemsPerPage = item.getMaxItems();
        }
        MyApplication.getInstance().unityPlayerActivity.setSourceTag("S");
        MyApplication.getInstance().pendingTemplatePath = item.getTemplatePath();
        MyApplication.getInstance().lastSongTitle = item.getSongPath();
        if (item.getImageMode().equalsIgnoreCase("with_img")) {
            MyApplication.getInstance().pendingSearchKey = "with_img";
        } else {
            MyApplication.getInstance().pendingSearchKey = "without_img";
        }
        // Only three template paths lead to onThemeClick: "particle", "photo_story" and "drip",
        // each compared ignoring case. Any other path leaves the fields set above and opens
        // nothing.
        if (item.getTemplatePath().equalsIgnoreCase("particle")) {
            try {
                File transitionEncFile = new File(item.getTransitionSrcPath());
                File transitionDecFile = new File(item.getTransitionBundlePath());
                File particleEncFile = new File(item.getParticleSrcPath());
                File particleDecFile = new File(item.getParticleBundlePath());

                // Both encrypted source files must exist. If either is missing, nothing is
                // decrypted and a toast is shown.
                if (transitionEncFile.exists() && particleEncFile.exists()) {
                    // Each bundle is decrypted into its bundle path, and those same paths are
                    // written into the JSON below. An exception from either call jumps to the
                    // outer catch, which skips the editor launch.
                    decryptFile(transitionEncFile,
                            transitionDecFile,
                            context);
                    decryptFile(particleEncFile,
                            particleDecFile,
                            context);

                    MyApplication.getInstance().isSongSelected = true;
                    JSONObject theme = new JSONObject();

                    try {
                        theme.put("TransitionBundlePath", item.getTransitionBundlePath());
                        theme.put("TransitionPrefabName", item.getTransitionPrefabName());
                        theme.put("ParticleBundlePath", item.getParticleBundlePath());
                        theme.put("PrefabName", item.getPrefabName());
                        String songPath = item.getSongPath();
                        // The duration is read from the song file and cut down to whole seconds
                        // for AudioEndTime. For example, 95,400 ms becomes 95, and an unreadable
                        // file becomes 0.
                        int s = getSongDuration(songPath, context);
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(s);
                        String ref = item.getSongPath();
                        theme.put("SongPath", ref);
                        // The keys below hold fixed starting values, with no filter, no video and
                        // the audio starting at 0, as the editor receives them for this template.
                        theme.put("FilterBundlePath", "");
                        theme.put("FilterPrefabName", "");
                        theme.put("AudioStartTime", "0");
                        theme.put("AudioEndTime", seconds);
                        theme.put("CurrentSize", "0");
                        theme.put("VideoPath", "");
                        theme.put("videoStartPosition", "0");
                        theme.put("videoEndPosition", "10000");
                        theme.put("IsVideo", "0");
                        theme.put("IsUserPlusModual", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON is stored before the "imagesPath" key is added. In the image mode
                    // below, onThemeClick receives the larger JSON, but unityDataJson keeps this
                    // earlier string.
                    MyApplication.getInstance().unityDataJson = theme.toString();


                    // The editor is opened when unityPlayerActivity is null, when isIntDisplay is
                    // false, or when the config string "tag_beely_sub_active" equals "1" ignoring
                    // case, with "0" as its default. Both arms make the same calls.
                    if (MyApplication.getInstance().unityPlayerActivity == null || !MyApplication.isIntDisplay ||
                            AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {


                        if (item.getImageMode().equalsIgnoreCase("with_img")) {
                            try {
                                // The image bundle is unzipped into the image directory. If that
                                // fails, a toast is shown and the method returns, even though the
                                // bundles were already decrypted.
                                FileUtils.unzip(new File(item.getImageBundlePath()), new File(item.getImageDirectory()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            File imgDir = new File(item.getImageDirectory() + File.separator + item.getFolderName());
                            // listFiles returns null when the folder does not exist, and the loop
                            // then throws. The outer catch logs that and skips the launch.
                            File[] files = imgDir.listFiles();
                            JSONArray imgPathsJSON = new JSONArray();

                            // The absolute path of every extracted file is collected in the order
                            // the file system lists them, which is not guaranteed to be sorted.
                            for (File f : files) {
                                String ref1 = f.getAbsolutePath();
                                imgPathsJSON.put(ref1);
                            }
                            MyApplication.getInstance().selectedSongsJson = imgPathsJSON;

                            try {
                                theme.put("imagesPath", imgPathsJSON);
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, theme.toString(), 0, 0, 6);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {

                            // Without images, the editor gets an empty string instead of the theme
                            // JSON. The template data then reaches it only through unityDataJson.
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, "", 0, 0, 1);

                        }

                    } else {
                        if (item.getImageMode().equalsIgnoreCase("with_img")) {

                            try {
                                FileUtils.unzip(new File(item.getImageBundlePath()), new File(item.getImageDirectory()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            File imgDir = new File(item.getImageDirectory() + File.separator + item.getFolderName());
                            File[] files = imgDir.listFiles();
                            JSONArray imgPathsJSON = new JSONArray();

                            for (File f : files) {
                                String ref1 = f.getAbsolutePath();
                                imgPathsJSON.put(ref1);
                            }
                            MyApplication.getInstance().selectedSongsJson = imgPathsJSON;

                            try {
                                theme.put("imagesPath", imgPathsJSON);
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, theme.toString(), 0, 0, 6);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {

                            MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, "", 0, 0, 1);

                        }
                    }


                } else {
                    // Shown when a particle source file is missing.
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getTemplatePath().equalsIgnoreCase("photo_story")) {
            try {
                File encFile = new File(item.getEncryptedBundlePath());
                if (encFile.exists()) {
                    decryptFile(encFile, new File(item.getDestinationPath()),
                            context);
                    MyApplication.getInstance().isSongSelected = false;
                    // Here unityDataJson is a "?"-joined string, not JSON: destination, folder,
                    // song, the fixed "1", and the page limit. For example, the result could be
                    // "/d/a.bundle?Love?/s/a.mp3?1?50".
                    MyApplication.getInstance().unityDataJson = item.getDestinationPath() + "?" + item.getFolderName() + "?" + item.getSongPath() + "?" + "1" + "?" + MyApplication.getInstance().maxItemsPerPage;
                    if (MyApplication.getInstance().unityPlayerActivity == null || !MyApplication.isIntDisplay ||
                            AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {

                        // With images, the editor gets the "?" string; without images, it gets
                        // only the page limit.
                        if (item.getImageMode().equalsIgnoreCase("with_img")) {
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().unityDataJson, 0, 0, 4);
                        } else {
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);

                        }

                    } else {
                        if (item.getImageMode().equalsIgnoreCase("with_img")) {
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().unityDataJson, 0, 0, 4);

                        } else {
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);

                        }
                    }

                } else {
                    // Shown when the photo_story bundle is missing.
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (item.getTemplatePath().equalsIgnoreCase("drip")) {

            File encFile = new File(item.getEncryptedBundlePath());
            if (encFile.exists()) {
                File decFile = new File(item.getDestinationPath());
                try {
                    decryptFile(encFile, decFile,
                            context);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                MyApplication.getInstance().isSongSelected = false;
                // For drip, the editor gets the decrypted bundle path, the folder name used as the
                // prefab name, and the song path.
                JSONObject theme = new JSONObject();
                try {
                    theme.put("DripBundlePath", item.getDestinationPath());
                    theme.put("DripPrefabName", item.getFolderName());
                    theme.put("SongPath", item.getSongPath());
                    MyApplication.getInstance().unityDataJson = theme.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Both effect-name strings are split on MyApplication.emptyPlaceholder. split
                // takes a regex, so the backslash makes the placeholder's first character match
                // literally even if it is a regex symbol.
                MyApplication.getInstance().effectNamesA = item.getEffectNamesA().split("\\" + MyApplication.emptyPlaceholder);
                MyApplication.getInstance().effectNamesB = item.getEffectNamesB().split("\\" + MyApplication.emptyPlaceholder);
                // The same three-way condition as for particle decides the launch. In both arms,
                // image mode sends the drip JSON and the other mode sends the page limit.
                if (MyApplication.getInstance().unityPlayerActivity == null || !MyApplication.isIntDisplay ||
                        AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    if (item.getImageMode().equalsIgnoreCase("with_img")) {
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().unityDataJson, 0, 0, 0);
                    } else {
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);

                    }
                } else {
                    if (item.getImageMode().equalsIgnoreCase("with_img")) {
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().unityDataJson, 0, 0, 0);
                    } else {
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);

                    }
                }
            }
        }
    }

    /**
     * Builds the decryption key from the app's own signing certificate. Each signature is hashed
     * with SHA ("SHA" resolves to SHA-1, 20 bytes) and Base64-encoded with flags 0 (DEFAULT, which
     * adds padding and a trailing newline). A 20-byte digest gives 28 characters plus the newline,
     * so the key is 29 bytes. Any exception returns null, and decryptFile then throws on
     * getBytes().
     */
    public final String getSignatureKey(Context activity) {
        PackageInfo packageInfo;
        try {
            String key = "";
            //getting application package name, as defined in manifest
            String packageName = activity.getPackageName();

            //Retriving package info
            packageInfo = activity.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Signature[] s = packageInfo.signatures;

            // The key is overwritten for each signature, so only the digest of the last
            // certificate in the array is returned.
            for (Signature signature : s) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            // Only the key's length is logged, not the key itself.
            Logger2.logInfo("HasKey", "key length : " + key.length());
            return key;

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a new Filter on each call. performFiltering runs off the main thread and
     * publishResults runs on it, as android.widget.Filter arranges.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // A null constraint would throw here, so callers must pass a string, even an empty
                // one.
                String charString = charSequence.toString();
                ArrayList<PhotoStoryItem> result;
                if (charString.isEmpty()) {
                    // An empty query returns the `items` list object itself rather than a copy.
                    // visibleThemes then shares that list, and flag changes made through either
                    // reference are seen by both.
                    result = items;
                } else {
                    ArrayList<PhotoStoryItem> filteredList = new ArrayList<>();

                    for (PhotoStoryItem item : items) {
                        // Matching is a case-insensitive substring test on the item's search text,
                        // using the default locale. For example, "Love" matches "my love song",
                        // while "lov e" matches nothing there.
                        if (item.getSearchText().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            // Replaces the activity's visible list with the result, scrolls to the top and redraws
            // all rows. playingPosition and lastAnimatedPosition are not reset.
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                ((QuasaTixSearchActivity) context).visibleThemes = (ArrayList<PhotoStoryItem>) results.values;
                ((QuasaTixSearchActivity) context).recyclerView.smoothScrollToPosition(0);
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds the views of one row_photo_story_item_search row. bindItem shows or hides each one
     * depending on the download, premium and playing state.
     */
    public class QuasaTixViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView title;
        public DonutProgress donutProgress;
        public ImageView thumbDownload;
        public ImageView downloadIcon;
        public ImageView shareIcon;
        public LinearLayout downloadMask;
        public ImageView playIcon;
        public Indicator indicator;
        public TextView counterText;
        public ConstraintLayout templateControl;
        public LinearLayout nameLayout;
        public TextView useThemeText;

        /**
         * Each field is looked up once by id, so bindItem can reuse them on every rebind without
         * searching the layout again.
         */
        public QuasaTixViewHolder(View view) {
            super(view);

            this.thumb = view.findViewById(R.id.img_iv_Thumb);
            this.title = view.findViewById(R.id.tvVideoName);
            this.downloadIcon = view.findViewById(R.id.img_iv_download);
            this.shareIcon = view.findViewById(R.id.img_btn_share);
            this.donutProgress = view.findViewById(R.id.donut_progress);
            this.thumbDownload = view.findViewById(R.id.img_thumb_download);
            this.downloadMask = view.findViewById(R.id.llt_download_mask);
            this.indicator = view.findViewById(R.id.indicator);
            this.counterText = view.findViewById(R.id.txt_counter);
            this.templateControl = view.findViewById(R.id.templateControl);
            playIcon = view.findViewById(R.id.ivPlayRingtone);
            nameLayout = view.findViewById(R.id.llt_name);
            useThemeText = view.findViewById(R.id.img_use_theme);
        }
    }


}
