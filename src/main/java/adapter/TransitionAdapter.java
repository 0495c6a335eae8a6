/*
 * Each cell reflects its PhotoStoryItem's flags: the download icon shows only while the item is
 * neither downloaded nor downloading, the progress bar shows only while downloading, and the
 * outline is selected when the item's prefab name equals MyApplication.transitionPrefabName. Those
 * flags are the state the methods share. downloadTransition sets them from the download callbacks,
 * and applyTransition changes the shared prefab name. Both then redraw the whole list so every
 * cell reads the flags again.
 */
package adapter;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.squareup.picasso.Picasso;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;

import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnDownloadCompleteListener;
import app.model.PhotoStoryItem;
import app.particle.ParticleBundleAdapter;

/**
 * The editor's transition strip (loadTransitionData): the filter strip's cells over the activity's
 * transitionItems. A tap downloads a transition's encrypted bundle; a tap on a downloaded one
 * decrypts it and hands it to Unity the way the filter strip does, as the chosen transition.
 */
public class TransitionAdapter extends ParticleBundleAdapter {

    public TransitionAdapter(UnityPlayerMainActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return activity.transitionItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ParticleViewHolder vh = (ParticleViewHolder) holder;
        PhotoStoryItem item = activity.transitionItems.get(position);
        vh.downloadIcon.setVisibility(item.isAvailableOffline() || item.isDownloading() ? View.GONE : View.VISIBLE);
        vh.progress.setVisibility(item.isDownloading() ? View.VISIBLE : View.GONE);
        vh.progress.setProgress(item.getProgress());
        // Only the cell whose prefab is the applied transition is outlined, because the comparison
        // is against the one global name.
        vh.thumbContainer.setSelected(MyApplication.transitionPrefabName.equals(item.getPrefabName()));
        Picasso.get().load(item.getThumbnailUrl()).into(vh.thumbnail);
        vh.categoryName.setText(item.getName());
        vh.thumbnail.setOnClickListener(v -> {
            // Every tap bumps this counter, whether it applies, downloads or is ignored.
            MyApplication.getInstance().remainingAdDelay++;
            if (item.isAvailableOffline()) {
                applyTransition(item);
            } else if (!item.isDownloading()) {
                downloadTransition(item);
            }
        });
    }

    public void downloadTransition(PhotoStoryItem item) {
        File file = new File(item.getLocalPath());
        // The flag is set before the request so the redraw at once hides the icon, shows the bar,
        // and makes further taps fall through.
        item.setDownloading(true);
        notifyDataSetChanged();
        DownloadManager.newRequest(item.getDownloadUrl(), file.getParent(), file.getName())
                .build()
                .setOnProgressListener(progress -> {
                    // The value is multiplied before dividing so the percent keeps its precision;
                    // for example, 3000 of 12000 bytes gives 300000 / 12000 = 25.
                    item.setProgress((int) (progress.currentBytes * 100L / progress.totalBytes));
                    notifyDataSetChanged();
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        item.setDownloading(false);
                        // From now on a tap on this cell applies the transition instead of
                        // downloading it.
                        item.setAvailableOffline(true);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        // Only the downloading flag is cleared, so the icon comes back and the
                        // next tap retries the download.
                        item.setDownloading(false);
                        notifyDataSetChanged();
                    }
                });
    }

    public void applyTransition(PhotoStoryItem item) {
        File dir = new File(item.getDecryptedPath());
        // Whether the decrypted directory exists afterwards is the only sign that decryption
        // worked.
        decryptFileSafely(new File(item.getLocalPath()), dir, activity);
        if (!dir.exists()) {
            Toast.makeText(activity, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication.transitionPrefabName = item.getPrefabName();
        // The payload is the decrypted directory and the prefab name joined by "?".
        UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImageTemplate", item.getDecryptedPath() + "?" + item.getPrefabName());
        notifyDataSetChanged();
    }
}
