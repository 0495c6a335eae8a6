/*
 * Shows one image bucket, picked by the bucketId argument, as a three-column grid whose adapter
 * depends on where the fragment sits. Nested in an ImageSelectFragment, the grid is a
 * BucketAdapter that writes each tapped image into that parent's selectedUris slots. Anywhere else
 * the host activity is cast to ImageSelectionActivity and given a SelectedImageAdapter.
 * onCreateView reads the bucket id from the arguments bundle that newInstance fills, so instances
 * should come from newInstance.
 */
package app.imageselect;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.view.CustomGridLayoutManager;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.List;

import app.adapter.ImageGridAdapter;
import app.gallery.SelectedImageAdapter;
import app.model.ImageItem;

/**
 * One image bucket as a grid page of a photo picker's tabs. In ImageSelectionActivity the grid is
 * its SelectedImageAdapter; inside the gallery's ImageSelectFragment a tap fills the fragment's
 * next empty slot in the same way.
 */
public class ImageGridFragment extends Fragment {
    /**
     * Set in onCreateView, so it is null until the view has been created.
     */
    public RecyclerView.Adapter<?> adapter;

    /**
     * The id goes into the arguments bundle so it survives the system re-creating the fragment;
     * onCreateView reads it back under the same "bucketId" key.
     */
    public static ImageGridFragment newInstance(String bucketId) {
        ImageGridFragment fragment = new ImageGridFragment();
        Bundle args = new Bundle();
        args.putString("bucketId", bucketId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_folder_data, container, false);
        // The layout's loading view is hidden straight away, as this fragment never shows a
        // loading state.
        view.findViewById(R.id.rlt_loading_view).setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.aRecyclerView);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 3));
        String bucketId = getArguments().getString("bucketId");
        // The parent decides the grid: inside an ImageSelectFragment taps fill that fragment's
        // slots; otherwise the activity must be an ImageSelectionActivity, or the cast throws
        // ClassCastException.
        if (getParentFragment() instanceof ImageSelectFragment) {
            adapter = new BucketAdapter((ImageSelectFragment) getParentFragment(), bucketId);
        } else {
            ImageSelectionActivity activity = (ImageSelectionActivity) getActivity();
            adapter = new SelectedImageAdapter(activity, bucketId, activity);
        }
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * A tap puts the image in the host's slot lastImageCount and moves that on to the next empty
     * slot, wrapping round; with every slot full it stays, so the next tap replaces that slot.
     */
    public static class BucketAdapter extends RecyclerView.Adapter<ImageGridAdapter.SlotHolder> {
        /**
         * The parent fragment whose selectedUris slot list and lastImageCount cursor each tap
         * changes.
         */
        public ImageSelectFragment host;
        public List<ImageItem> images;

        public BucketAdapter(ImageSelectFragment host, String bucketId) {
            this.host = host;
            // The bucket's images are fetched once, when the adapter is built; binding and
            // getItemCount read only this list.
            this.images = MyApplication.getInstance().getImagesForBucket(bucketId);
        }

        @Override
        public ImageGridAdapter.SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageGridAdapter.SlotHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_by_folder_id, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageGridAdapter.SlotHolder holder, int position) {
            // uri is final so the click listener keeps the image of this binding; rebinding a
            // recycled holder sets a new listener.
            final Uri uri = images.get(position).getUri();
            Glide.with(holder.imageView).load(uri).into(holder.imageView);
            // The outline is lit when the uri is in any slot, so an image placed twice still shows
            // as one selected cell.
            holder.outlineView.setSelected(host.selectedUris.contains(uri));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Uri> slots = host.selectedUris;
                    // lastImageCount must lie in 0 to size - 1 or set throws
                    // IndexOutOfBoundsException; an empty slot list throws on any tap.
                    slots.set(host.lastImageCount, uri);
                    // Scans the other slots in order after the cursor, wrapping by the modulo.
                    // Example with 4 slots [a, null, b, null] and cursor 3: checks 0, 1 and stops
                    // at 1. If no slot is null, the cursor stays and the next tap overwrites the
                    // same slot.
                    for (int i = 1; i < slots.size(); i++) {
                        int next = (host.lastImageCount + i) % slots.size();
                        if (slots.get(next) == null) {
                            host.lastImageCount = next;
                            break;
                        }
                    }
                    // The whole grid is redrawn because the overwritten uri may have lit a
                    // different cell, which must now clear.
                    notifyDataSetChanged();
                    // The parent's counter is refreshed only after the slot list and cursor are
                    // both updated.
                    host.updateCounter();
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
