package app.gallery;

import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;

import app.adapter.ImageGridAdapter;

/**
 * ImageSelectionActivity's strip of picked-photo slots (its checkedUris); the slot at its
 * scrollPosition is the one the next pick fills.
 */
public class ThumbnailAdapter extends ImageGridAdapter {
    public ImageSelectionActivity activity;

    public ThumbnailAdapter(ImageSelectionActivity activity) {
        super(activity.checkedUris);
        this.activity = activity;
    }

    @Override
    public int getTarget() {
        return activity.scrollPosition;
    }

    @Override
    public void setTarget(int position) {
        activity.scrollPosition = position;
    }

    public void setClickListener(OnItemClickListener<Object> listener) {
        setOnItemClickListener(listener);
    }
}
