/*
 * Shows the images of the bucket named by the application's search query and fills the activity's
 * list of chosen slots as images are tapped. The list shown changes whenever CategoryAdapter sets
 * a new search query, so the data set must be redrawn after that. Each tap stores the image uri in
 * the slot at activity.scrollPosition. It then moves scrollPosition to the next empty slot, marked
 * here by an empty string, before notifying the click listener.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.videoeditor.musicvideo.statusmaker.R;

import app.model.ImageItem;

public class FolderImageAdapter extends RecyclerView.Adapter<FolderImageAdapter.ImageViewHolder> {
    public OnItemClickListener<Object> clickListener;
    public LayoutInflater inflater;
    public ImageSelectionActivity activity;
    public ImageButton actionButton;
    public MyApplication application = MyApplication.getInstance();
    public RequestManager requestManager;

    public FolderImageAdapter(ImageSelectionActivity activity, ImageButton imageButton) {
        inflater = LayoutInflater.from(activity);
        requestManager = Glide.with(activity);
        this.activity = activity;
        this.actionButton = imageButton;
    }

    public final ImageItem getItem(int position) {
        // Looks the bucket up again on every call, so position indexes whichever bucket is
        // current.
        return (ImageItem) this.application.getImagesForBucket(this.application.getSearchQuery()).get(position);
    }

    @Override
    public FolderImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderImageAdapter.ImageViewHolder(inflater.inflate(R.layout.items_by_folder_id, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final ImageItem item = getItem(position);
        requestManager.load(item.uri).into(holder.imageView);
        // The outline is set in both branches because holders are recycled. It is selected when
        // the uri already fills any slot.
        if (!activity.checkedUris.contains(item.uri)) {
            holder.outlineView.setSelected(false);
        } else {
            holder.outlineView.setSelected(true);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay++;
                // With no drawable, no image has been loaded into the view, so the tap is refused
                // with a toast and no slot changes.
                if (holder.imageView.getDrawable() == null) {
                    Toast.makeText(FolderImageAdapter.this.application, FolderImageAdapter.this.application.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                    return;
                }
                // Overwrites the current slot even if it already held an image.
                FolderImageAdapter.this.activity.checkedUris.set(FolderImageAdapter.this.activity.scrollPosition, item.uri);
                // Move to the next empty slot, wrapping around to the start
                if (FolderImageAdapter.this.activity.scrollPosition <= FolderImageAdapter.this.activity.checkedUris.size() - 1) {
                    int tempPos = FolderImageAdapter.this.activity.scrollPosition;
                    for (int i = tempPos; i < FolderImageAdapter.this.activity.checkedUris.size(); i++) {
                        if (FolderImageAdapter.this.activity.checkedUris.get(i).equals("")) {
                            FolderImageAdapter.this.activity.scrollPosition = i;
                            break;
                        }
                    }
                    // An unchanged scrollPosition means no empty slot was found from tempPos
                    // onward, so the search wraps to the slots before it. For example, with slots
                    // ["", a, b, ""] and scrollPosition 3, slot 3 takes the image, nothing after
                    // it is empty, and the wrap finds slot 0. With no empty slot anywhere,
                    // scrollPosition stays put.
                    if (tempPos == FolderImageAdapter.this.activity.scrollPosition) {
                        for (int i2 = 0; i2 < tempPos; i2++) {
                            if (FolderImageAdapter.this.activity.checkedUris.get(i2).equals("")) {
                                FolderImageAdapter.this.activity.scrollPosition = i2;
                                break;
                            }
                        }
                    }
                } else {
                    for (int i3 = 0; i3 < FolderImageAdapter.this.activity.checkedUris.size(); i3++) {
                        if (FolderImageAdapter.this.activity.checkedUris.get(i3).equals("")) {
                            FolderImageAdapter.this.activity.scrollPosition = i3;
                            break;
                        }
                    }
                }
                // Redraws before the listener runs so the outlines reflect the new slot contents.
                FolderImageAdapter.this.notifyDataSetChanged();
                if (FolderImageAdapter.this.clickListener != null) {
                    FolderImageAdapter.this.clickListener.onItemClick(v, item);
                }
            }
        });
    }

    public void setClickListener(OnItemClickListener<Object> onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Must agree with getItem, since both read the current search query's bucket.
        return this.application.getImagesForBucket(this.application.getSearchQuery()).size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View rootView;
        public ImageView outlineView;

        public ImageViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.imageView = view.findViewById(R.id.imageView1);
            this.outlineView = view.findViewById(R.id.img_thumb_outline);
        }
    }

}
