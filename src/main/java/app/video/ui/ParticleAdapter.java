/*
 * Binds each BundleInfo to a round cell whose pro badge, download arrow and progress ring follow
 * the item's pro flag and its offline and downloading state. A tap leads to one of three outcomes,
 * chosen by that state. download changes items in place, and every change redraws the whole list
 * with notifyDataSetChanged. One download is two chained requests on the same item, sound first
 * and bundle second. useParticle writes its choices into MyApplication's shared fields before it
 * opens the picker.
 */
package app.video.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.squareup.picasso.Picasso;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;

import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnDownloadCompleteListener;
import app.util.FfmpegLoader;
import app.util.ThemeJsonParser;
import model.BundleInfo;

/**
 * The particle store's grid (ParticleFragment). A tap on a particle not on the device fetches its
 * sound, then its encrypted bundle. A tap on a downloaded one decrypts the bundle, makes it the
 * particle and its sound the song of the next video (read by MyApplication.buildUnityTemplateJson)
 * and opens the photo picker, as the ringtone dialog's "create" does; the editor then hands photos,
 * song and particle to Unity and closes the store.
 */
public class ParticleAdapter extends RecyclerView.Adapter<ParticleAdapter.ParticleHolder> {

    public MaterialParticleEffectActivity activity;
    public ArrayList<BundleInfo> items;

    public ParticleAdapter(MaterialParticleEffectActivity activity, ArrayList<BundleInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ParticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParticleHolder(LayoutInflater.from(activity).inflate(R.layout.preview_particle_bundle_item_round, parent, false));
    }

    @Override
    public void onBindViewHolder(ParticleHolder holder, int position) {
        BundleInfo item = items.get(position);
        holder.name.setText(item.getName());
        // Only an IsPro value of exactly "1" counts as pro.
        holder.pro.setVisibility(item.getIsPro().equals("1") ? View.VISIBLE : View.GONE);
        // The arrow hides once the item is offline, and also while it downloads, when the ring
        // shows in its place.
        holder.download.setVisibility(item.isAvailableOffline() || item.isDownloading() ? View.GONE : View.VISIBLE);
        holder.progress.setVisibility(item.isDownloading() ? View.VISIBLE : View.GONE);
        holder.progress.setProgress(item.getProgress());
        Picasso.get().load(item.getThumbnail()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(v -> {
            // Every tap bumps remainingAdDelay, whichever branch follows.
            MyApplication.getInstance().remainingAdDelay++;
            if (item.isAvailableOffline()) {
                useParticle(item);
            } else if (!item.isDownloading()) {
                if (ThemeJsonParser.isNetworkAvailable(activity)) {
                    download(item);
                } else {
                    Toast.makeText(activity, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The sound fills the first half of the ring, the bundle the second. */
    public void download(BundleInfo item) {
        // The stage is decided from disk: if the sound file is missing, this call fetches it;
        // otherwise it fetches the encrypted bundle. Calling again after the sound lands therefore
        // moves on to the bundle.
        boolean sound = !new File(item.getLocalSoundPath()).exists();
        File file = new File(sound ? item.getLocalSoundPath() : item.getEncryptedPath());
        item.setDownloading(true);
        notifyDataSetChanged();
        DownloadManager.newRequest(sound ? item.getSoundPath() : item.getBundlePath(), file.getParent(), file.getName())
                .build()
                .setOnProgressListener(progress -> {
                    // Each stage's bytes fill half the ring, sound from 0 to 50 and bundle from 50
                    // to 100. For example, 300 of 1200 bundle bytes gives 50 + 15000/1200 = 50 +
                    // 12 = 62 under long division.
                    item.setProgress((int) ((sound ? 0 : 50) + progress.currentBytes * 50 / progress.totalBytes));
                    notifyDataSetChanged();
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        if (sound) {
                            // The sound file now exists, so this second pass picks the bundle and
                            // the item stays downloading.
                            download(item);
                            return;
                        }
                        item.setDownloading(false);
                        item.setAvailable(true);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        // A failure in either stage clears the downloading flag. A sound already
                        // saved stays on disk, so the next tap starts at the bundle.
                        item.setDownloading(false);
                        notifyDataSetChanged();
                        Toast.makeText(activity, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void useParticle(BundleInfo item) {
        // FfmpegLoader.cipher decrypts the whole encrypted file, and the result is written to the
        // bundle path, truncating any earlier copy.
        try (FileOutputStream out = new FileOutputStream(item.getBundleFilePath())) {
            out.write(FfmpegLoader.cipher(Cipher.DECRYPT_MODE, activity, new FileInputStream(item.getEncryptedPath())));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
            // On failure MyApplication is left unchanged and the picker does not open.
            return;
        }
        MyApplication.selectedParticleBundlePath = item.getBundleFilePath();
        MyApplication.selectedPrefabName = item.getPrefbName();
        // Only pro items pass their name as selectedAudioTitle; free ones set it to "".
        MyApplication.getInstance().selectedAudioTitle = item.getIsPro().equals("1") ? item.getName() : "";
        MyApplication.getInstance().pendingTemplatePath = "particle";
        MyApplication.getInstance().defaultVideoFlag = "6";
        // lastPickedImagePath carries the sound file here, as the song of the next video.
        MyApplication.getInstance().lastPickedImagePath = item.getLocalSoundPath();
        MyApplication.isCreationRunning = true;
        MyApplication.getInstance().viewMode = "m";
        // The picker gets the image count as the string "8", not as an int extra.
        activity.startActivity(new Intent(activity, VideoImageGallaryActivity.class).putExtra("NoOfImages", "8"));
    }

    public class ParticleHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView pro, thumbnail, download;
        public DonutProgress progress;

        public ParticleHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_cat_name);
            pro = view.findViewById(R.id.tvPro);
            thumbnail = view.findViewById(R.id.img_iv_Thumb);
            download = view.findViewById(R.id.img_iv_download);
            progress = view.findViewById(R.id.donut_progress);
        }
    }
}
