/*
 * Builds the see-all grid from the hosting ThemeListFragment and reads its items, loadComplete and
 * loadFailed fields on every call, so the fragment must update them and then notify this adapter.
 * Each template row chooses its visible controls from the item's downloading, downloaded and
 * premium flags. Taps either start a row download or open the template, and the play button
 * toggles a song through the hosting QuasaTixSeeallActivity. Opening a template decrypts its
 * Blowfish bundles and fills MyApplication's shared fields before handing a payload to the Unity
 * player activity. The form of that payload depends on the template type and the image mode.
 */
package app.video.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.example.musicvideophotoeditior.viewcustom.Indicator;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download2.QuasaTixDownloader;
import app.download2.SoundDownloader;
import app.fragment.ThemeListFragment;
import app.model.PhotoStoryItem;
import app.quasatix.QuasaTixSearchAdapter;
import app.util.FfmpegLoader;
import app.util.FileUtils;
import app.util.ThemeJsonParser;

/**
 * The template grid of one see-all page. Rows are read from fragment.items on every call (themes and
 * ad slots); a footer row follows while fragment.loadComplete is false. A template that is not
 * downloaded is downloaded in its row (QuasaTixDownloader for particle themes, SoundDownloader for the
 * rest, as on the search screen); a downloaded one opens in the editor.
 */
public class QuasaTixSeeallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies the rows, the paging flags, the sourceType passed to playAudio and the host
     * activity; it must be set before the first layout.
     */
    public ThemeListFragment fragment;
    /**
     * Used for toasts, the network check, the signature hash and the song duration.
     */
    public Context context;
    /** Row of this page whose song is playing, or -1. */
    public int playingPosition = -1;

    /** The list and the flag are not kept: rows always come from fragment.items. */
    public QuasaTixSeeallAdapter(Context context, ArrayList<PhotoStoryItem> items, boolean z, ThemeListFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    // 0 template, 1 ad slot, 4 footer; ThemeListFragment's span lookup uses the same values.
    @Override
    public int getItemViewType(int position) {
        // Any position past the list is the footer; once loadComplete is true, getItemCount never
        // reaches it.
        if (position >= fragment.items.size()) return 4;
        return fragment.items.get(position).isAd() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // For example, 20 items give 21 rows while more pages can load, and 20 rows once loading
        // is complete.
        return fragment.loadComplete ? fragment.items.size() : fragment.items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 4) return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
        // Ad slots get an empty holder, and onBindViewHolder binds nothing into them.
        if (viewType == 1) return new RecyclerView.ViewHolder(inflater.inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false)) { };
        return new StoryViewHolder(inflater.inflate(R.layout.row_photo_story_item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type, so the anonymous ad holder fails
        // both checks and is skipped.
        if (holder instanceof LoadingViewHolder) bindLoading((LoadingViewHolder) holder);
        else if (holder instanceof StoryViewHolder) bindStory(position, (StoryViewHolder) holder);
    }

    /** Spinner while the next page loads, retry after a failed load. */
    public final void bindLoading(final LoadingViewHolder holder) {
        // The spinner and the retry button are never shown together; fragment.loadFailed chooses
        // between them.
        holder.progressBar.setVisibility(fragment.loadFailed ? View.GONE : View.VISIBLE);
        holder.retryButton.setVisibility(fragment.loadFailed ? View.VISIBLE : View.GONE);
        holder.retryButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            // The tap switches to the spinner at once, before loadMore reports back, and hides the
            // button until a later bind shows it again.
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            fragment.loadMore();
        });
    }

    /** A download in progress shows the progress views; a downloaded template shows its controls. */
    public final void bindStory(final int position, final StoryViewHolder vh) {
        // The listeners below capture position; each bind after notifyDataSetChanged captures it
        // again.
        final PhotoStoryItem item = fragment.items.get(position);
        Glide.with(fragment).load(item.getThumbUrl()).placeholder(R.color.color_secondary_base_background_card).into(vh.thumb);
        vh.title.setText(item.getTitle());
        vh.playRingtoneButton.setImageResource(item.isPlaying() ? R.drawable.icon_pause_ringtone : R.drawable.icon_play_ringtone);

        // Only a premium flag of exactly "1" counts as premium.
        boolean premium = item.getPremiumFlag().equals("1");
        boolean downloading = item.isDownloading();
        // A row that is downloading is treated as not downloaded, so the progress views and the
        // template controls never show together.
        boolean downloaded = item.isDownloaded() && !downloading;
        int progressState = downloading ? View.VISIBLE : View.GONE;
        vh.indicator.setVisibility(progressState);
        vh.donutProgress.setVisibility(progressState);
        vh.counterText.setVisibility(progressState);
        vh.downloadMaskLayout.setVisibility(progressState);
        vh.donutProgress.setProgress(item.getProgress());
        vh.counterText.setText("" + item.getProgress());
        vh.thumbDownloadButton.setImageResource(premium ? R.drawable.ic_preminum_white : R.drawable.ic_download);
        // The corner button hides while downloading and on downloaded free rows; a downloaded
        // premium row keeps it, showing the premium icon.
        vh.thumbDownloadButton.setVisibility(downloading || (downloaded && !premium) ? View.GONE : View.VISIBLE);
        vh.downloadButton.setVisibility(downloading || downloaded ? View.GONE : View.VISIBLE);
        // In short, a downloading row shows only progress, and a downloaded row shows
        // templateControl, plus the use text when it is free. Any other row shows both download
        // buttons.
        vh.templateControl.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        vh.useThemeText.setVisibility(downloaded && !premium ? View.VISIBLE : View.GONE);

        // The four tap targets share this handler. It reads isDownloaded again at tap time rather
        // than using the bound value, so an item marked downloaded since the bind opens directly.
        View.OnClickListener use = v -> {
            MyApplication.getInstance().remainingAdDelay++;
            if (item.isDownloaded()) openTemplate(item, position);
            else startDownload(item, vh);
        };
        vh.thumb.setOnClickListener(use);
        vh.downloadButton.setOnClickListener(use);
        vh.nameLayout.setOnClickListener(use);
        vh.useThemeText.setOnClickListener(use);

        // One song plays at a time across the pages: the activity keeps the page and row.
        vh.playRingtoneButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            QuasaTixSeeallActivity host = (QuasaTixSeeallActivity) fragment.getActivity();
            if (!item.isPlaying()) {
                // The host resets its playing icon before this row takes over as the playing one.
                host.resetPlayingIcon();
                host.playAudio(item.getSongPath(), true, fragment.sourceType);
                // Both the activity and this adapter record the row, but the stop branch leaves
                // both at their old values.
                host.playingIndex = position;
                playingPosition = position;
                item.setPlaying(true);
            } else {
                host.playAudio(item.getSongPath(), false, fragment.sourceType);
                item.setPlaying(false);
            }
            // Redraws every row, not just this one, because each row's play icon is read from its
            // item's isPlaying flag at bind time.
            notifyDataSetChanged();
        });
    }

    /** One download at a time (MyApplication.isAppInBackground); the downloader reports to the activity. */
    public final void startDownload(PhotoStoryItem item, StoryViewHolder vh) {
        // The checks run in order, network first and then the one-download flag; if either fails,
        // no view changes.
        if (!ThemeJsonParser.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
            return;
        }
        if (MyApplication.isAppInBackground) {
            Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
            return;
        }
        // The flag is set before the downloader starts, so any further tap is refused with a
        // toast; this class never clears it.
        MyApplication.isAppInBackground = true;
        // The progress views appear at once, starting from 0, without waiting for a rebind.
        vh.downloadButton.setVisibility(View.GONE);
        vh.thumbDownloadButton.setVisibility(View.GONE);
        vh.useThemeText.setVisibility(View.GONE);
        vh.indicator.setVisibility(View.VISIBLE);
        vh.donutProgress.setVisibility(View.VISIBLE);
        vh.downloadMaskLayout.setVisibility(View.VISIBLE);
        vh.counterText.setVisibility(View.VISIBLE);
        vh.donutProgress.setProgress(0);
        vh.counterText.setText("0");
        // templatePath, ignoring case, chooses the downloader. The object is constructed and not
        // kept, so its work begins from the constructor.
        if (item.getTemplatePath().equalsIgnoreCase("particle")) new QuasaTixDownloader(item, context);
        else new SoundDownloader(item, context);
    }

    /**
     * Decrypts the template's bundles and hands it to the editor as the search screen does, with
     * defaultVideoFlag "2" so that leaving the preview comes back here.
     */
    public final void openTemplate(PhotoStoryItem item, int position) {
        Activity activity = fragment.getActivity();
        MyApplication app = MyApplication.getInstance();
        // With no live Unity player activity, the screen restarts it on a cleared top and closes
        // itself, and the template is not opened.
        if (app.unityPlayerActivity == null) {
            Intent intent = new Intent(activity, UnityPlayerMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        // These fields are written before the type checks, so they stay set even when a bundle is
        // missing or a later step fails.
        app.defaultVideoFlag = "2";
        app.unityPlayerActivity.lastTitle = item.getTitle();
        app.creationSourceTag = "created_video_from_photo_story_see_all";
        if (item.getPremiumFlag().equals("1")) app.lastChosenAudio = item.getName();
        app.currentProgress = position;
        MyApplication.isCreationRunning = true;
        app.viewMode = "S";
        app.unityPlayerActivity.lastImagePath = item.getName();
        // An "unlimited" limit, in any case, becomes "50"; any other value passes on as its text.
        app.maxItemsPerPage = item.getMaxItems().equalsIgnoreCase("unlimited") ? "50" : item.getMaxItems();
        app.unityPlayerActivity.setSourceTag("S");
        app.pendingTemplatePath = item.getTemplatePath();
        app.lastSongTitle = item.getSongPath();
        // with_img is matched ignoring case. It decides both pendingSearchKey and which payload
        // the Unity side receives.
        boolean withImg = item.getImageMode().equalsIgnoreCase("with_img");
        app.pendingSearchKey = withImg ? "with_img" : "without_img";
        try {
            if (item.getTemplatePath().equalsIgnoreCase("particle")) {
                File transition = new File(item.getTransitionSrcPath());
                File particle = new File(item.getParticleSrcPath());
                // Both encrypted sources must exist; if either is missing, the method stops with a
                // toast before any decryption.
                if (!transition.exists() || !particle.exists()) {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                decryptFile(transition, new File(item.getTransitionBundlePath()));
                decryptFile(particle, new File(item.getParticleBundlePath()));
                app.isSongSelected = true;
                JSONObject theme = new JSONObject();
                theme.put("TransitionBundlePath", item.getTransitionBundlePath());
                theme.put("TransitionPrefabName", item.getTransitionPrefabName());
                theme.put("ParticleBundlePath", item.getParticleBundlePath());
                theme.put("PrefabName", item.getPrefabName());
                theme.put("SongPath", item.getSongPath());
                theme.put("FilterBundlePath", "");
                theme.put("FilterPrefabName", "");
                theme.put("AudioStartTime", "0");
                // The song length from QuasaTixSearchAdapter is in milliseconds and is stored as
                // whole seconds, so 95500 ms becomes 95.
                theme.put("AudioEndTime", TimeUnit.MILLISECONDS.toSeconds(QuasaTixSearchAdapter.getSongDuration(item.getSongPath(), context)));
                theme.put("CurrentSize", "0");
                theme.put("VideoPath", "");
                theme.put("videoStartPosition", "0");
                theme.put("videoEndPosition", "10000");
                theme.put("IsVideo", "0");
                theme.put("IsUserPlusModual", "0");
                // The snapshot is taken here, so the imagesPath added below appears only in the
                // string passed to onThemeClick, not in unityDataJson.
                app.unityDataJson = theme.toString();
                if (withImg) {
                    // Unpacks the image bundle, then lists the folder named by getFolderName
                    // inside the image directory, in whatever order the file system returns.
                    FileUtils.unzip(new File(item.getImageBundlePath()), new File(item.getImageDirectory()));
                    JSONArray images = new JSONArray();
                    for (File f : new File(item.getImageDirectory(), item.getFolderName()).listFiles()) images.put(f.getAbsolutePath());
                    app.selectedSongsJson = images;
                    theme.put("imagesPath", images);
                    // With images, the full theme goes with mode 6; without them, an empty payload
                    // goes with mode 1.
                    app.unityPlayerActivity.onThemeClick(activity, theme.toString(), 0, 0, 6);
                } else {
                    app.unityPlayerActivity.onThemeClick(activity, "", 0, 0, 1);
                }
            } else if (item.getTemplatePath().equalsIgnoreCase("photo_story")) {
                File bundle = new File(item.getEncryptedBundlePath());
                if (!bundle.exists()) {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                decryptFile(bundle, new File(item.getDestinationPath()));
                app.isSongSelected = false;
                // Joins five fields with "?": destination, folder name, song path, the constant
                // "1" and the item limit.
                app.unityDataJson = item.getDestinationPath() + "?" + item.getFolderName() + "?" + item.getSongPath() + "?" + "1" + "?" + app.maxItemsPerPage;
                // With images, the joined string goes with mode 4; otherwise only the item limit
                // goes, with mode 1.
                app.unityPlayerActivity.onThemeClick(activity, withImg ? app.unityDataJson : app.maxItemsPerPage, 0, 0, withImg ? 4 : 1);
            } else if (item.getTemplatePath().equalsIgnoreCase("drip")) {
                File bundle = new File(item.getEncryptedBundlePath());
                // Unlike the other types, a missing drip bundle returns without a toast.
                if (!bundle.exists()) return;
                decryptFile(bundle, new File(item.getDestinationPath()));
                app.isSongSelected = false;
                JSONObject theme = new JSONObject();
                theme.put("DripBundlePath", item.getDestinationPath());
                theme.put("DripPrefabName", item.getFolderName());
                theme.put("SongPath", item.getSongPath());
                app.unityDataJson = theme.toString();
                // The leading backslash makes the first character of emptyPlaceholder literal in
                // the split regex.
                app.effectNamesA = item.getEffectNamesA().split("\\" + MyApplication.emptyPlaceholder);
                app.effectNamesB = item.getEffectNamesB().split("\\" + MyApplication.emptyPlaceholder);
                // Drip uses mode 0 with images and mode 1 without.
                app.unityPlayerActivity.onThemeClick(activity, withImg ? app.unityDataJson : app.maxItemsPerPage, 0, 0, withImg ? 0 : 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from decryption, unzipping or JSON building clears isCreationRunning;
            // the other fields set above keep their new values.
            MyApplication.isCreationRunning = false;
            Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /** ThemeDownloadDialog, closed before it opens the template, reports whether the download finished. */
    public void updateDownloadState(boolean downloaded, int position) {
        // position must index fragment.items as it stands now, or get throws.
        fragment.items.get(position).setDownloaded(downloaded);
        notifyItemChanged(position);
    }

    /** Blowfish with the key derived from the app's signing certificate, as the other template lists. */
    public final void decryptFile(File in, File out) throws Exception {
        Cipher cipher = Cipher.getInstance("Blowfish");
        // The key bytes come from the signature hash string in the platform's default charset.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(FfmpegLoader.getSignatureHash(context).getBytes(), "Blowfish"));
        // The whole file is read into one array, sized from its length, and doFinal then decrypts
        // it in a single step.
        byte[] data = new byte[(int) in.length()];
        try (DataInputStream input = new DataInputStream(new FileInputStream(in))) {
            input.readFully(data);
        }
        // The output is opened, truncating it, before doFinal runs, so a failed decryption leaves
        // an empty file behind.
        try (FileOutputStream output = new FileOutputStream(out)) {
            output.write(cipher.doFinal(data));
        }
    }

    /** Footer row: a spinner and a retry button. */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(R.id.btn_retry);
        }
    }

    /** One template row; ThemeListFragment updates the progress views of a visible row directly. */
    public static class StoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb, downloadButton, thumbDownloadButton, playRingtoneButton;
        public TextView title, counterText, useThemeText;
        public DonutProgress donutProgress;
        public LinearLayout downloadMaskLayout, nameLayout;
        public Indicator indicator;
        public View templateControl;

        public StoryViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.img_iv_Thumb);
            title = itemView.findViewById(R.id.tvVideoName);
            downloadButton = itemView.findViewById(R.id.img_iv_download);
            thumbDownloadButton = itemView.findViewById(R.id.img_thumb_download);
            playRingtoneButton = itemView.findViewById(R.id.ivPlayRingtone);
            donutProgress = itemView.findViewById(R.id.donut_progress);
            downloadMaskLayout = itemView.findViewById(R.id.llt_download_mask);
            indicator = itemView.findViewById(R.id.indicator);
            counterText = itemView.findViewById(R.id.txt_counter);
            useThemeText = itemView.findViewById(R.id.img_use_theme);
            nameLayout = itemView.findViewById(R.id.llt_name);
            templateControl = itemView.findViewById(R.id.templateControl);
        }
    }
}
