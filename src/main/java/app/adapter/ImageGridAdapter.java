/*
 * The slots list is the fragment's own selectedUris list, so clearing a slot here changes the
 * fragment's selection directly. The target slot lives in fragment.lastImageCount, and the
 * fragment and this adapter read and write it there.
 */
package app.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.List;

import app.gallery.OnItemClickListener;
import app.imageselect.ImageSelectFragment;

/**
 * The strip of picked-photo slots under the gallery's photo grid, one cell per slot of
 * ImageSelectFragment.selectedUris (null = empty). Tapping a slot empties it and makes it the
 * slot the next pick fills, then tells the listener.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.SlotHolder> {
    /**
     * This field is set only by the fragment constructor, and getTarget and setTarget go through
     * it.
     */
    public ImageSelectFragment fragment;
    public List<Uri> slots;
    public OnItemClickListener<Object> listener;

    public ImageGridAdapter(ImageSelectFragment fragment) {
        this(fragment.selectedUris);
        this.fragment = fragment;
    }

    public ImageGridAdapter(List<Uri> slots) {
        this.slots = slots;
    }

    /** The slot the next pick fills. */
    public int getTarget() {
        return fragment.lastImageCount;
    }

    public void setTarget(int position) {
        fragment.lastImageCount = position;
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlotHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_by_folder_id, parent, false));
    }

    @Override
    public void onBindViewHolder(final SlotHolder holder, int position) {
        // An empty slot passes null to Glide.
        final Uri uri = slots.get(position);
        Glide.with(holder.imageView).load(uri).into(holder.imageView);
        // Only the target slot shows the selected outline.
        holder.outlineView.setSelected(position == getTarget());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound position can be stale after
                // the list changes.
                int slot = holder.getAdapterPosition();
                // The slot is emptied and then made the target, so the next pick refills this same
                // slot.
                slots.set(slot, null);
                setTarget(slot);
                // The whole list is redrawn so the previous target loses its outline.
                notifyDataSetChanged();
                if (listener != null) {
                    // The listener gets the uri captured at bind time, which is the one just
                    // removed from the slot.
                    listener.onItemClick(v, uri);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public static class SlotHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView outlineView;

        public SlotHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView1);
            outlineView = view.findViewById(R.id.img_thumb_outline);
        }
    }
}
