/*
 * Shows the images selected in ImageSwapActivityA as a reorderable strip of thumbnails. Every read
 * and swap goes straight to that activity's selectedImages list, so the context must be that
 * activity. swapItems both changes the list and reports the move to the RecyclerView, which keeps
 * the shown order and the data in step.
 */
package app.particle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.ImageSwapActivityA;
import com.google.gson.Gson;
import com.videoeditor.musicvideo.statusmaker.R;

import app.model.CropItem;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;

public class ImageSwapAdapter extends RecyclerView.Adapter<ImageSwapAdapter.SwapViewHolder> {

public Context context;
public LayoutInflater inflater;
/**
 * One Glide request manager bound to the context, created once and reused for every bind.
 */
public RequestManager glide;
public final int viewTypeNormal = 0;
public final int viewTypeHidden = 1;

public ImageSwapAdapter(Context context) {
    this.context = context;
    MyApplication.getInstance();
    this.inflater = LayoutInflater.from(context);
    this.glide = Glide.with(context);
}

/**
 * Past the end of the list this returns a new empty CropItem instead of throwing; for example,
 * position 3 on a two-item list gets an empty item.
 */
public CropItem getSwapItem(int position) {
    ArrayList<CropItem> items=((ImageSwapActivityA)context).selectedImages;
    return items.size() > position ? ((ImageSwapActivityA)context).selectedImages.get(position) : new CropItem();
}

@Override
public void onBindViewHolder(SwapViewHolder holder, int i) {
    // Every bound row is made visible here, so a view hidden at creation shows once it is bound.
    holder.rootView.setVisibility(View.VISIBLE);
    CropItem studioItem = getSwapItem(i);
    this.glide.load(studioItem.getImagePath()).into(holder.thumbnail);
}

@Override
public SwapViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = this.inflater.inflate(R.layout.row_image_swap, viewGroup, false);
    SwapViewHolder viewHolder = new SwapViewHolder(view);
    if (getItemViewType(i) == viewTypeHidden) {
        view.setVisibility(View.INVISIBLE);
    } else {
        view.setVisibility(View.VISIBLE);
    }
    return viewHolder;
}

/**
 * Swaps in place in the activity's own list, so the new order outlives this adapter; the JSON is
 * built only for the debug log. Being synchronized keeps two swaps on this adapter from
 * interleaving.
 */
synchronized public void swapItems(int fromPosition, int toPosition) {
    ArrayList<CropItem> items=((ImageSwapActivityA)context).selectedImages;
    Collections.swap(items, fromPosition, toPosition);
    String savedImages = new Gson().toJson(items);
    Logger2.debug("SapingImage: "," > "+savedImages);
    notifyItemMoved(fromPosition, toPosition);
}

@Override
public int getItemCount() {
    return  ((ImageSwapActivityA)context).selectedImages.size();
}

public class SwapViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ImageView thumbnail;

    public SwapViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.thumbnail = (ImageView) itemView.findViewById(R.id.img_iv_Thumb);
    }
}

}
