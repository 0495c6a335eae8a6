/*
 * Binds each FeedbackItem to a CheckedTextView row with its name, left icon and checked state. A
 * tap flips the item's selected flag, redraws that row and asks the host IntroStartActivity to
 * refresh its select-all icon. The adapter must therefore be created with that activity as its
 * context.
 */
package intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.intro.IntroStartActivity;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.ArrayList;

/** The intro screen's topic cards; a tap toggles the topic and updates the select-all icon. */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<FeedbackItem> items;

    public FeedbackAdapter(Context context, ArrayList<FeedbackItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_intro_feedback, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeedbackItem item = items.get(position);
        // The row layout's root must be a CheckedTextView, or this cast throws.
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(item.name);
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        row.setChecked(item.selected);
        row.setOnClickListener(v -> {
            item.setSelected(!item.selected);
            // The position is read from the holder at tap time, while item was captured when the
            // row was bound.
            notifyItemChanged(holder.getAdapterPosition());
            ((IntroStartActivity) context).updateSelectAllState();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
