/*
 * Shows the categories from UnityPlayerMainActivity as a strip with each row's name and thumbnail.
 * The row whose name equals the activity's searchQuery is highlighted. A tap passes the category
 * name to the OnCategoryClickListener given at construction and then rebinds every row. That way
 * the highlight follows whatever searchQuery holds after the listener returns.
 */
package app.particle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.videoeditor.musicvideo.statusmaker.R;

import model.Category;
import app.util.Logger2;

public class ParticleCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
   public UnityPlayerMainActivity activity;
    public OnCategoryClickListener listener;

    public ParticleCategoryAdapter(UnityPlayerMainActivity activity, OnCategoryClickListener listener)
    {

        this.activity=activity;
        this.listener = listener;
    }

/**
 * Receives the tapped category's name; any change to searchQuery has to happen in the listener,
 * since the adapter changes none itself.
 */
public interface OnCategoryClickListener {
    void onCategoryClick(String categoryName);
}

    @Override
    public int getItemCount()
    {
        Logger2.debug("catSize",""+activity.categories.size());
        return activity.categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position)
    {
        final CategoryViewHolder vh = (CategoryViewHolder) holder;

        Logger2.debug("getHeight",""+  vh.itemView.getLayoutParams().height);
         Category category = activity.categories.get(position);
        vh.nameText.setText(category.getName());
        Glide.with(activity).load(category.getThumbnailUrl()).into(vh.thumbnail);
        Logger2.log("loadParticleData", "name : " + vh.nameText.getText());

        // Exact, case-sensitive name match against searchQuery, which must be non-null here or the
        // call throws.
        if (activity.searchQuery.equals(category.getName())) {

            vh.selectionIndicator.setSelected(true);
        }
        else {
            vh.selectionIndicator.setSelected(false);
        }
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay++;

                // The category captured at bind time supplies the name, so the tap reports the row
                // as it was last bound.
                listener.onCategoryClick(category.getName());
                // A full rebind is needed because both the previously highlighted row and the
                // newly tapped one change state.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.particle_cat_items_new, parent, false);
                RecyclerView.ViewHolder innerVh = new CategoryViewHolder(itemView);
                return innerVh;

    }
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView selectionIndicator;
        public ImageView thumbnail;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_cat_name);
            selectionIndicator = itemView.findViewById(R.id.img_iv_Thumb);
            thumbnail = itemView.findViewById(R.id.ivThumb2);
        }
    }
}
