/*
 * Shows the images of one bucket fixed at construction and fills the activity's chosen slots as
 * images are tapped. A tap stores the image uri in the slot at activity.scrollPosition.
 * selectNextEmptySlot then moves scrollPosition to the next null slot, searching forward and
 * wrapping to the start. Finally it redraws the grid and passes the image to the click listener.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.viewcustom.CustomProgressBarView;
import com.videoeditor.musicvideo.statusmaker.R;

import app.model.ImageItem;

public class SelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener<Object> clickListener;
    public LayoutInflater inflater;
    public ImageSelectionActivity activity;
    public MyApplication application = MyApplication.getInstance();
    public RequestManager requestManager;
    public String bucketId;
    public CustomProgressBarView progressBar;

    /**
     * str is the bucket id whose images are listed for the adapter's whole life.
     */
    public SelectedImageAdapter(ImageSelectionActivity activity, String str, OnItemClickListener onItemClickListener) {
        this.inflater = LayoutInflater.from(activity);
        this.requestManager = Glide.with(activity);
        this.activity = activity;
        this.clickListener = onItemClickListener;
        this.bucketId = str;
        this.progressBar = new CustomProgressBarView(this.activity);
    }

    // Moves scrollPosition to the next empty slot, wrapping around to the start
    public final void selectNextEmptySlot(View view, ImageItem imageItem) {
        // Expects the current slot to be filled already, as the click handler does. Empty slots
        // are null here. For example, slots [a, null, null] with scrollPosition 0 move it to 1,
        // while [null, a, b] with scrollPosition 2 finds nothing forward and wraps to 0. If every
        // slot is filled, scrollPosition is left unchanged.
        if (this.activity.scrollPosition <= this.activity.checkedUris.size() - 1) {
            int tempPos = this.activity.scrollPosition;
            for (int i = tempPos; i < this.activity.checkedUris.size(); i++) {
                if (this.activity.checkedUris.get(i) == null) {
                    this.activity.scrollPosition = i;
                    break;
                }
            }
            // An unchanged position means the forward scan found no empty slot.
            if (tempPos == this.activity.scrollPosition) {
                for (int i2 = 0; i2 < tempPos; i2++) {
                    if (this.activity.checkedUris.get(i2) == null) {
                        this.activity.scrollPosition = i2;
                        break;
                    }
                }
            }
        } else {
            for (int i3 = 0; i3 < this.activity.checkedUris.size(); i3++) {
                if (this.activity.checkedUris.get(i3) == null) {
                    this.activity.scrollPosition = i3;
                    break;
                }
            }
        }
        notifyDataSetChanged();
        if (this.clickListener != null) {
            this.clickListener.onItemClick(view, imageItem);
        }
    }

    public final ImageItem getItem(int position) {
        // Indexes the fixed bucket, unlike FolderImageAdapter, which follows the search query.
        return (ImageItem) this.application.getImagesForBucket(this.bucketId).get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row type, so every holder is a SelectedImageViewHolder and the cast in
        // onBindViewHolder holds.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedImageViewHolder(this.inflater.inflate(R.layout.items_by_folder_id, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SelectedImageViewHolder thisHolder = (SelectedImageViewHolder) holder;
        final ImageItem item = getItem(position);
        if (item != null) {
            this.requestManager.load(item.uri).into(thisHolder.imageView);
        }
        // The outline is reset in both branches because holders are recycled. It is selected when
        // the uri already fills a slot.
        if (!this.activity.checkedUris.contains(item.uri)) {
            thisHolder.outlineView.setSelected(false);
        } else {
            thisHolder.outlineView.setSelected(true);
        }
        thisHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay++;
                // An image view with no drawable has no loaded image, so the tap is refused with a
                // toast and no slot changes.
                if (thisHolder.imageView.getDrawable() == null) {
                    Toast.makeText(application, application.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                    return;
                }
                activity.checkedUris.set(activity.scrollPosition, item.uri);
                SelectedImageAdapter.this.selectNextEmptySlot(v, item);
            }

        });
    }

    @Override
    public int getItemCount() {
        // Gives zero rows when the application returns null for the bucket.
        if (this.application.getImagesForBucket(this.bucketId) != null) {
            return this.application.getImagesForBucket(this.bucketId).size();
        }
        return 0;
    }

    public class SelectedImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View rootView;
        public ImageView outlineView;

        public SelectedImageViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.imageView = view.findViewById(R.id.imageView1);
            this.outlineView = view.findViewById(R.id.img_thumb_outline);
        }
    }

}
