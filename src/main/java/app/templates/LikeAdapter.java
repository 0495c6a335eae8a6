/*
 * Reuses TemplateAdapter's binding and tap handling and overrides only two things: where the rows
 * come from and which layout each cell is inflated from. Rows come from the hosting activity's
 * likeList, and cells use the same home story item layout.
 */
package app.templates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.unity.activity.MySharePlayerActivityA;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.List;

import app.model.PhotoStoryItem;

/** The share screen's second row of templates: TemplateAdapter's cells and taps over the activity's shuffled likeList. */
public class LikeAdapter extends TemplateAdapter {

    public LikeAdapter(Context context, int itemWidth) {
        super(context, itemWidth);
    }

    @Override
    public List<PhotoStoryItem> items() {
        // The cast holds only when the adapter's context is a MySharePlayerActivityA; any other
        // context throws ClassCastException on the first call.
        return ((MySharePlayerActivityA) context).likeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_photo_story_item_new_data, parent, false));
    }

    public class LikeViewHolder extends TemplateViewHolder {
        public LikeViewHolder(View view) {
            super(view);
        }
    }
}
