/*
 * Lists the activity's category names in a RecyclerView, one inflated row per name, and marks as
 * selected the row whose name equals the activity's currentTemplateName. Tapping a row passes its
 * name to the listener and then rebinds every row, so the highlight moves only if
 * currentTemplateName has changed by the time the rows are redrawn.
 */
package app.particle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.videoeditor.musicvideo.statusmaker.R;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public UnityPlayerMainActivity activity;
  public CategorySelectListener listener;

  public CategoryAdapter(UnityPlayerMainActivity activity, CategorySelectListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  /**
   * Callback for a row tap; it receives the tapped category's name exactly as it is stored in the
   * activity's list.
   */
  public interface CategorySelectListener {
    public void onCategorySelected(String catName);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.particle_cat_items, parent, false);
    return new CategoryViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    CategoryViewHolder categoryHolder =(CategoryViewHolder) holder;

    // The activity's categoryNames list is read directly on every bind, so it must not shrink
    // without a notify call or get(position) can go out of range.
    categoryHolder.titleText.setText(activity.categoryNames.get(position));

    // The row root and its selector child always get the same selected state; the equals test
    // means case and whitespace must match exactly.
    if (activity.currentTemplateName.equals(activity.categoryNames.get(position))) {
      categoryHolder.rootLayout.setSelected(true);
      categoryHolder.selectorLayout.setSelected(true);
    } else {
      categoryHolder.rootLayout.setSelected(false);
      categoryHolder.selectorLayout.setSelected(false);
    }

    categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap adds one to the shared ad delay counter before the listener runs.
        MyApplication.getInstance().remainingAdDelay++;
        listener.onCategorySelected(activity.categoryNames.get(position));
        // A full rebind, not a single item change, because both the previously highlighted row and
        // the new one need redrawing.
        notifyDataSetChanged();
      }
    });
  }

  @Override
  public int getItemCount() {
    // The row count follows the activity's list size live.
    return activity.categoryNames.size();
  }

  public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public RelativeLayout rootLayout;
    public LinearLayout selectorLayout;

    public CategoryViewHolder(View itemView) {
      super(itemView);
      titleText = (TextView) itemView.findViewById(R.id.text_view);
      rootLayout = (RelativeLayout) itemView.findViewById(R.id.llt_main);
      selectorLayout = (LinearLayout) itemView.findViewById(R.id.llt_selector);
    }
  }
}
