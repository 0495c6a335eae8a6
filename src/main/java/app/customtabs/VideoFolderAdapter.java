package app.customtabs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.List;

import app.adapter.ImageGridAdapter;
import app.imageselect.LocalVideoFragment;
import app.imageselect.VideoFolderFragment;
import app.model.MusicItem2;

/**
 * The videos of one folder of the gallery's video tab (LocalVideoFragment's folderVideos under the
 * page's dirId). A tap shows the editor's panel (mode "m", as the photo picker) and hands the video's
 * path to it: onCropFinished mode 3, which sends it to Unity's SelectVideo.LoadVideoToLyrics.
 */
public class VideoFolderAdapter extends RecyclerView.Adapter<ImageGridAdapter.SlotHolder> {
    public List<MusicItem2> videos;
    public Activity activity;

    public VideoFolderAdapter(VideoFolderFragment fragment, LocalVideoFragment dataSource, Activity activity) {
        this.videos = dataSource.folderVideos.get(fragment.getDirId());
        this.activity = activity;
    }

    @Override
    public ImageGridAdapter.SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageGridAdapter.SlotHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_by_folder_id, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageGridAdapter.SlotHolder holder, int position) {
        final MusicItem2 video = videos.get(position);
        Glide.with(activity).load(video.getPath()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay++;
                // the editor's panel, as the photo picker sets it; with a video, Canvas stands in for Filter
                MyApplication.getInstance().unityPlayerActivity.selectMode("m");
                MyApplication.getInstance().unityPlayerActivity.onCropFinished(activity, 3, video.getPath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
