/*
 * Shows the particle bundles held by the Unity host activity as a RecyclerView list of thumbnails
 * and, on a tap, gets the chosen bundle's file onto disk and hands its path to Unity. A bundle
 * with no decrypted file comes from one of three sources: an app asset for built-in bundles, an
 * encrypted file already on disk, or a download chain that fetches its sound file first and the
 * encrypted bundle second. Encrypted files become the bundle file through Blowfish, keyed by a
 * digest of the app's signing certificate. Download callbacks write flags and progress into the
 * shared BundleInfo objects, onBindViewHolder redraws each row from those fields, and the
 * activity's currentCategory2 marks the selected bundle.
 */
package app.particle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.util.AssetFileStore;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.ThemeJsonParser;
import app.util.PrefsManager;

import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;

import model.BundleInfo;

import com.squareup.picasso.Picasso;

/**
 * Keeps no item list of its own: item count, items and selection all come from the activity's
 * fields, so any change there needs a notify call before it shows.
 */
public class ParticleBundleAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of the shared state: currentItems supplies the rows and currentCategory2 holds the
     * prefbName of the selected bundle. Download and click code writes currentCategory2 and then
     * calls notifyDataSetChanged, so every row redraws its selected flag.
     */
    public UnityPlayerMainActivity activity;

    public int viewMode;

    public ParticleBundleAdapter2(UnityPlayerMainActivity activity, int viewMode) {

        this.activity = activity;

        this.viewMode = viewMode;

    }

    /**
     * Caches the row's views, looked up by id in the item layout, so binding does not search the
     * view tree again.
     */
    public class BundleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public ImageView proBadge;

        public ImageView thumbnail;

        public RelativeLayout thumbContainer;

        public ImageView downloadIcon;

        /**
         * Takes the place of the download icon while a bundle is fetched and receives the 0 to 100
         * value stored in BundleInfo as a string.
         */
        public DonutProgress donutProgress;

        public BundleViewHolder(View itemView, int viewMode) {

            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.txt_cat_name);

            proBadge = (ImageView) itemView.findViewById(R.id.tvPro);

            thumbnail = (ImageView) itemView.findViewById(R.id.img_iv_Thumb);

            thumbContainer = (RelativeLayout) itemView.findViewById(R.id.rvThumb);

            downloadIcon = (ImageView) itemView.findViewById(R.id.img_iv_download);

            donutProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
        }

    }


    /**
     * Wraps decryptFile so callers need not handle a checked exception: any failure, including a
     * null key from getSignatureKey, is logged and rethrown unchecked. Callers in this class catch
     * Exception, so a failure skips the Unity callback that follows the decryption.
     */
    public final void decryptFileSafely(File encrypted, File decrypted, Context context) {
        try {
            decryptFile(encrypted, decrypted, context);
            Logger2.logInfo("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            Logger2.logInfo("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypts the whole encrypted file in one doFinal call and writes the result over the target
     * file, so the entire input is held in memory in a buffer sized by the file length.
     */
    public final void decryptFile(File encrypted, File decrypted, Context context) throws Exception {
        // The key bytes are the text of the Base64 certificate digest, so a build signed with a
        // different certificate decrypts with a different key.
        String signatureKey = getSignatureKey(context);
        SecretKeySpec secretKeySpec = new SecretKeySpec(signatureKey.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKeySpec);
        try (FileInputStream fileInputStream = new FileInputStream(encrypted)) {
            byte[] bArr = new byte[(int) encrypted.length()];
            fileInputStream.read(bArr);
            byte[] doFinal = cipher.doFinal(bArr);
            // The output stream opens only after doFinal returns, so a failed decryption leaves
            // any existing target file untouched.
            try (FileOutputStream fileOutputStream = new FileOutputStream(decrypted)) {
                fileOutputStream.write(doFinal);
            }
        }

    }

    /**
     * Second download stage: fetches the encrypted bundle into the particles directory as
     * prefbName plus .mbit, then decrypts it and tells Unity. isImmediateApply is true when this
     * stage runs alone because the sound is already on disk, and false when it follows
     * downloadBundle; it changes only the progress scale.
     */
    public final void downloadEncryptedBundle(final BundleInfo bundle, final BundleViewHolder holder, int position, final boolean isImmediateApply) {
        // Switches the row to progress mode at once, before the start callback marks the bundle as
        // downloading.
        holder.downloadIcon.setVisibility(View.GONE);
        holder.donutProgress.setVisibility(View.VISIBLE);

        DownloadManager.newRequest(bundle.getBundlePath(), AssetFileStore.getParticlesDir(), bundle.getPrefbName() + ".mbit")
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {
                        // Flags go on the shared BundleInfo, so any later rebind of this position,
                        // not only this holder, shows the progress ring.
                        bundle.setDownloading(true);
                        bundle.setAvailableOffline(false);
                        notifyItemChanged(position);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Worked example: 300 of 1200 bytes gives 300*50/1200 = 12 by integer
                        // division, plus 50 = 62 after a sound download, or 300*100/1200 = 25 when
                        // the bundle is applied directly.
                        long currentProgress;
                        // The sound already took the first half when it had to be fetched first
                        if (!isImmediateApply)
                            currentProgress = ((progress.currentBytes * 50L) / progress.totalBytes) + 50L;
                        else
                            currentProgress = ((progress.currentBytes * 100L) / progress.totalBytes);
                        bundle.setDownloading(true);
                        bundle.setAvailableOffline(false);
                        // Stored as an int; onBindViewHolder reads it back to fill the ring.
                        bundle.setProgress((int) currentProgress);
                        notifyItemChanged(position);
                        Logger2.logDebug("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger2.logDebug("OnProgressListener", "Complete");
                        // Flags flip before the selection below, so the rebind it triggers shows
                        // the row as offline with no ring.
                        bundle.setAvailableOffline(true);
                        bundle.setDownloading(false);
                        try {
                            // A finished download is applied right away: the bundle becomes the
                            // selection, and notifyDataSetChanged moves the highlight to this row.
                            getActivity(ParticleBundleAdapter2.this).currentCategory2 = bundle.getPrefbName();
                            notifyDataSetChanged();
                            // Unity is asked to show its loading panel before the decryption,
                            // which runs synchronously.
                            UnityPlayer.UnitySendMessage("TemplateLoader", "ActivateLoadingPanel", "");
                            File encrypted = new File(bundle.getEncryptedPath());
                            File decrypted = new File(bundle.getBundleFilePath());
                            // If this throws, the catch below prints it and the callback to Unity
                            // is not sent, while the selection and loading panel set above stay in
                            // place.
                            decryptInto(ParticleBundleAdapter2.this, encrypted, decrypted, getActivity(ParticleBundleAdapter2.this));
                            // Sends code 6 to the Unity handler with the decrypted path and the
                            // prefbName joined by a question mark, the same message the click
                            // handler sends for an already decrypted bundle.
                            MyApplication.getInstance().unityHandler.sendCallback(MyApplication.getInstance().unityHandler, 6, bundle.getBundleFilePath() + "?" + bundle.getPrefbName(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(DownloadResponse error) {
                        Logger2.logDebug("OnProgressListener", "Error=>Error{httpCode=" + error.httpCode + ", message=" + error.getMessage() + "}");
                        // On failure the bundle returns to not offline and not downloading, so the
                        // row hides its ring and a later tap can start the fetch again.
                        bundle.setAvailableOffline(false);
                        bundle.setDownloading(false);
                        notifyItemChanged(position);
                    }
                });


    }

    @Override
    public int getItemCount() {
        Logger2.logDebug("getItemCount", activity.currentItems.size() + "");
        // The count follows the activity's list, so the activity must notify this adapter after
        // changing that list.
        return activity.currentItems.size();
    }

    /**
     * First download stage, used when the bundle's sound file is missing locally: fetches the
     * sound into the sound directory under its own file name, reporting progress on a 0 to 50
     * scale, then chains into downloadEncryptedBundle with isImmediateApply false so the bar
     * continues from 50 to 100.
     */
    public final void downloadBundle(final BundleInfo bundle, final BundleViewHolder holder, int position) {
        holder.downloadIcon.setVisibility(View.GONE);
        holder.donutProgress.setVisibility(View.VISIBLE);

        DownloadManager.newRequest(bundle.getSoundPath(), new FileUtils().getSoundDir(), MyApplication.getFileNameFromPath(bundle.getSoundPath()))
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {
                        bundle.setDownloading(true);
                        bundle.setAvailableOffline(false);
                        notifyItemChanged(position);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Example: 600 of 1200 bytes gives 600*50/1200 = 25, and a finished sound
                        // reaches 50.
                        long currentProgress = (progress.currentBytes * 50L) / progress.totalBytes;
                        bundle.setDownloading(true);
                        bundle.setAvailableOffline(false);
                        bundle.setProgress((int) currentProgress);
                        notifyItemChanged(position);
                        Logger2.logDebug("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger2.logDebug("OnProgressListener", "Complete");

                        // The sound stage leaves the downloading flag set, so the row stays in
                        // progress mode across the handover to the second stage.
                        startEncryptedDownload(ParticleBundleAdapter2.this, bundle, holder, position, false);


                    }

                    @Override
                    public void onError(DownloadResponse error) {
                        Logger2.logDebug("OnProgressListener", "Error=>Error{httpCode=" + error.httpCode + ", message=" + error.getMessage() + "}");
                        bundle.setAvailableOffline(false);
                        bundle.setDownloading(false);
                        notifyItemChanged(position);
                    }
                });

    }

    /**
     * Chooses the download path by whether a file exists at getLocalSoundPath: if it does, only
     * the encrypted bundle is fetched, on a full 0 to 100 scale; if not, the two-stage chain runs.
     */
    public final void loadBundle(BundleInfo bundle, BundleViewHolder holder, int position) {

        boolean isExist = false;

        File file = new File(bundle.getLocalSoundPath());

        Logger2.logDebug("OnProgressListener", "downloadTheme");

        if (file.exists())
            isExist = true;
        else
            isExist = false;

        if (isExist)
            downloadEncryptedBundle(bundle, holder, position, true);
        else
            downloadBundle(bundle, holder, position);

    }

    // Key is the Base64 SHA digest of the app's signing certificate
    public final String getSignatureKey(Context context) {
        // Starts empty and is replaced on each loop pass, so with several signatures the key comes
        // from the last one in the array.
        String key = "";
        try {
            String packageName = context.getPackageName();

            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            for (android.content.pm.Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the text with a newline; that newline is
                // part of the string and of the key bytes built from it.
                key = new String(Base64.encode(md.digest(), 0));
            }
            // Logs only whether the key is empty, never its value.
            Logger2.logInfo("HasKey", "key is : " + (key.isEmpty() ? "empty" : "set"));
            return key;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; a null key makes decryptFile fail at getBytes, which
        // decryptFileSafely turns into a RuntimeException.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only BundleViewHolder instances.
        final BundleViewHolder thumbItem = (BundleViewHolder) holder;
        final BundleInfo bundle = activity.currentItems.get(position);
        Logger2.logDebug("getSoundPath", bundle.getSoundPath());
        Logger2.logDebug("isAvailableOffline", bundle.isAvailableOffline() + "");
        // Three display states: downloading shows the ring with the stored progress, while
        // idle-not-offline and offline both hide the ring. The download icon is hidden in every
        // branch, and the pro badge shows whenever getIsPro is 1.
        if (!bundle.isAvailableOffline()) {
            if (bundle.isDownloading()) {
                thumbItem.downloadIcon.setVisibility(View.GONE);
                thumbItem.donutProgress.setVisibility(View.VISIBLE);
                thumbItem.donutProgress.setDonut_progress(bundle.getProgress() + "");

                if (bundle.getIsPro().equals("1")) {
                    thumbItem.proBadge.setVisibility(View.VISIBLE);
                } else {
                    thumbItem.proBadge.setVisibility(View.GONE);
                }

            } else {

                if (bundle.getIsPro().equals("1")) {
                    thumbItem.proBadge.setVisibility(View.VISIBLE);
                } else {
                    thumbItem.proBadge.setVisibility(View.GONE);
                }

                thumbItem.downloadIcon.setVisibility(View.GONE);
                thumbItem.donutProgress.setVisibility(View.GONE);
            }
        } else {

            thumbItem.downloadIcon.setVisibility(View.GONE);
            thumbItem.donutProgress.setVisibility(View.GONE);

            if (bundle.getIsPro().equals("1")) {
                thumbItem.proBadge.setVisibility(View.VISIBLE);
            } else {
                thumbItem.proBadge.setVisibility(View.GONE);
            }

        }


        // Highlights the row whose prefbName matches the activity's selected bundle; only one row
        // matches while prefbName values are distinct.
        if (activity.currentCategory2.equals(bundle.getPrefbName())) {
            thumbItem.thumbContainer.setSelected(true);

        } else {
            thumbItem.thumbContainer.setSelected(false);
        }

        // An empty bundle path marks a built-in bundle, whose thumbnail is a file name under the
        // app's BundleImage assets folder; otherwise getThumbnail is loaded as given.
        if (bundle.getBundlePath().equals("")) {
            Picasso.get().load("file:///android_asset/BundleImage/" + bundle.getThumbnail()).into(thumbItem.thumbnail);
        } else {
            Picasso.get().load(bundle.getThumbnail()).into(thumbItem.thumbnail);

        }

        thumbItem.titleView.setText(bundle.getName());

        // A tap chooses a source for the bundle file: an existing decrypted file, an app asset for
        // built-in bundles, a new download, or an encrypted file already on disk. Each path that
        // applies a bundle sets currentCategory2, refreshes the list and sends the Unity callback.
        thumbItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter rises on every tap, including taps on the selected bundle that
                // return just below.
                int remainingAdDelay = MyApplication.getInstance().remainingAdDelay;
                MyApplication.getInstance().remainingAdDelay = remainingAdDelay + 1;

                // Tapping the bundle that is already selected does nothing more.
                if (getActivity(ParticleBundleAdapter2.this).currentCategory2.equals(bundle.getPrefbName())) {
                    return;
                } else {

                    // Favourites are one preference string of prefbName values separated by
                    // question marks; a match sends 0 to the Unity favourite button and no match
                    // sends 1. An empty preference splits into one empty entry, which matches no
                    // non-empty name.
                    if (Arrays.asList(PrefsManager.getInstance(getActivity(ParticleBundleAdapter2.this)).getString(
                            "pref_fav_bundle", "").split("\\?")).contains(bundle.getPrefbName()))
                        UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "0");
                    else
                        UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "1");


                    // A decrypted file already on disk is applied directly, with no download or
                    // decryption.
                    File decrypted = new File(bundle.getBundleFilePath());
                    if (decrypted.exists()) {
                        // Pro bundles store their name and thumbnail in the application fields;
                        // free bundles clear both to empty strings. The asset and offline paths
                        // below repeat the same choice.
                        if (bundle.getIsPro().equals("1")) {
                            MyApplication.getInstance().selectedAudioTitle = bundle.getName();
                            MyApplication.getInstance().selectedVideoTitle = bundle.getThumbnail();
                        } else {
                            MyApplication.getInstance().selectedAudioTitle = "";
                            MyApplication.getInstance().selectedVideoTitle = "";
                        }
                        getActivity(ParticleBundleAdapter2.this).currentCategory2 = bundle.getPrefbName();
                        notifyDataSetChanged();
                        MyApplication.getInstance().unityHandler.sendCallback(MyApplication.getInstance().unityHandler, 6, bundle.getBundleFilePath() + "?" + bundle.getPrefbName(), true);

                    } else {
                        Logger2.logDebug("OnProgressListener", "getBundlePath : " + bundle.getBundlePath());
                        if (bundle.getBundlePath().equals("")) {
                            try {
                                if (getActivity(ParticleBundleAdapter2.this).currentCategory2.equals(bundle.getPrefbName())) { // getting current category of particles
                                    return;
                                } else {
                                    if (bundle.getIsPro().equals("1")) {
                                        MyApplication.getInstance().selectedAudioTitle = bundle.getName();
                                        MyApplication.getInstance().selectedVideoTitle = bundle.getThumbnail();
                                    } else {
                                        MyApplication.getInstance().selectedAudioTitle = "";
                                        MyApplication.getInstance().selectedVideoTitle = "";
                                    }
                                    getActivity(ParticleBundleAdapter2.this).currentCategory2 = bundle.getPrefbName();
                                    notifyDataSetChanged();
                                    // Built-in bundles are decrypted from the app's assets into
                                    // the bundle file path before Unity is told to load it.
                                    MyApplication.decryptAssetToFile(getActivity(ParticleBundleAdapter2.this), bundle.getPrefbName(), new File(bundle.getBundleFilePath()), "DefaultBundle");
                                    MyApplication.getInstance().unityHandler.sendCallback(MyApplication.getInstance().unityHandler, 6, bundle.getBundleFilePath() + "?" + bundle.getPrefbName(), true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger2.logDebug("OnProgressListener", "isAvailableOffline : " + bundle.isAvailableOffline());
                            // A tap while this bundle is downloading does nothing, so it starts no
                            // second download.
                            if (!bundle.isAvailableOffline()) {
                                Logger2.logDebug("OnProgressListener", "isDownloading : " + bundle.isDownloading());
                                if (!bundle.isDownloading()) {
                                    // With no network only a short toast appears, and the bundle's
                                    // state stays as it was.
                                    if (ThemeJsonParser.isNetworkAvailable(getActivity(ParticleBundleAdapter2.this))) {
                                        startFetch(ParticleBundleAdapter2.this, bundle, thumbItem, position);
                                    } else {
                                        Toast.makeText(getActivity(ParticleBundleAdapter2.this), getActivity(ParticleBundleAdapter2.this).getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // Offline with no decrypted file: the stored encrypted file at
                                // getEncryptedPath is decrypted again before the callback.
                                Logger2.logDebug("OnProgressListener", "getPrefbName : " + bundle.getPrefbName());
                                try {
                                    if (getActivity(ParticleBundleAdapter2.this).currentCategory2.equals(bundle.getPrefbName())) { // getting current category of particles
                                        return;
                                    } else {
                                        if (bundle.getIsPro().equals("1")) {
                                            MyApplication.getInstance().selectedAudioTitle = bundle.getName();
                                            MyApplication.getInstance().selectedVideoTitle = bundle.getThumbnail();
                                        } else {
                                            MyApplication.getInstance().selectedAudioTitle = "";
                                            MyApplication.getInstance().selectedVideoTitle = "";
                                        }
                                        getActivity(ParticleBundleAdapter2.this).currentCategory2 = bundle.getPrefbName();
                                        notifyDataSetChanged();
                                        File encrypted = new File(bundle.getEncryptedPath());
                                        File decrypted2 = new File(bundle.getBundleFilePath());
                                        decryptInto(ParticleBundleAdapter2.this, encrypted, decrypted2, getActivity(ParticleBundleAdapter2.this));
                                        MyApplication.getInstance().unityHandler.sendCallback(MyApplication.getInstance().unityHandler, 6, bundle.getBundleFilePath() + "?" + bundle.getPrefbName(), true);
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the round particle layout and viewType is not consulted, so there is a
        // single holder type.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.preview_particle_bundle_item_round, parent,
                false);
        BundleViewHolder viewHolder = new BundleViewHolder(itemView, viewMode);
        return viewHolder;
    }

    /**
     * The static helpers let the anonymous listeners reach the adapter through an explicit
     * argument; each one only forwards the call.
     */
    public static UnityPlayerMainActivity getActivity(ParticleBundleAdapter2 adapter) {
        return adapter.activity;
    }

    /**
     * Goes through loadBundle, which decides between one and two download stages.
     */
    public static void startFetch(ParticleBundleAdapter2 adapter, BundleInfo bundle, BundleViewHolder holder, int position) {
        adapter.loadBundle(bundle, holder, position);
    }

    /**
     * Forwards to decryptFileSafely, so failures arrive as a RuntimeException.
     */
    public static void decryptInto(ParticleBundleAdapter2 adapter, File encrypted, File decrypted, Context context) {
        adapter.decryptFileSafely(encrypted, decrypted, context);
    }

    /**
     * Called from downloadBundle's completion to start the second stage.
     */
    public static void startEncryptedDownload(ParticleBundleAdapter2 adapter, BundleInfo bundle, BundleViewHolder holder, int position, boolean isImmediateApply) {
        adapter.downloadEncryptedBundle(bundle, holder, position, isImmediateApply);
    }

}
