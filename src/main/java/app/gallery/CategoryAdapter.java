/*
 * Lists image buckets as selectable rows and keeps the selected bucket in the application's search
 * query, which other adapters read. Bucket keys are taken once from the application's bucket map
 * and sorted case-insensitively. A fixed set of known buckets and the "-1" bucket are then moved
 * to the front. Each row shows the name of the bucket's first image. Tapping a row makes it the
 * search query, passes that first image to the click listener and redraws every row so only the
 * matching one shows as selected.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

import app.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public Context context;
    public MyApplication application = MyApplication.getInstance();
    /**
     * Reads application, so it must stay declared after that field, because field initializers run
     * in order before the constructor body. The copy is a snapshot, so buckets added to the map
     * later do not appear.
     */
    public ArrayList<String> categoryArray = new ArrayList(this.application.getImagesByBucket().keySet());
    public LayoutInflater inflater;
    public OnItemClickListener<Object> clickListener;

    public CategoryAdapter(Context context) {
        this.context = context;
        Collections.sort(this.categoryArray, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {

                // Null keys are treated as equal to any key.
                if (s1 != null && s2 != null) {
                    try {
                        return s1.compareToIgnoreCase(s2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
                return 0;

            }
        });
        sortPinnedBuckets();
        // The first bucket after pinning starts selected. This get(0) throws when the bucket map
        // is empty.
        this.application.setSearchQuery(this.categoryArray.get(0));
        this.inflater = LayoutInflater.from(context);
    }

    public final String getCategory(int position) {
        return this.categoryArray.get(position);
    }

    // Moves the known buckets to the front in a fixed order, followed by the "-1" bucket
    public void sortPinnedBuckets() {
        // Each non-null pinned id is removed and reinserted at index, even if it was not among the
        // keys. For example, [a, cam, b, -1] with only the camera id set becomes [cam, a, b, -1]
        // and then [cam, -1, a, b].
        int index = 0;
        if (MyApplication.allBucketsKey != null) {
            this.categoryArray.remove(MyApplication.allBucketsKey);
            this.categoryArray.add(0, MyApplication.allBucketsKey);
            index = 0 + 1;
        }
        if (MyApplication.cameraBucketId != null) {
            this.categoryArray.remove(MyApplication.cameraBucketId);
            this.categoryArray.add(index, MyApplication.cameraBucketId);
            index++;
        }
        if (MyApplication.whatsappBucketId != null) {
            this.categoryArray.remove(MyApplication.whatsappBucketId);
            this.categoryArray.add(index, MyApplication.whatsappBucketId);
            index++;
        }
        if (MyApplication.xenderBucketId != null) {
            this.categoryArray.remove(MyApplication.xenderBucketId);
            this.categoryArray.add(index, MyApplication.xenderBucketId);
            index++;
        }
        if (MyApplication.screenshotBucketId != null) {
            this.categoryArray.remove(MyApplication.screenshotBucketId);
            this.categoryArray.add(index, MyApplication.screenshotBucketId);
            index++;
        }
        if (MyApplication.whatsappSaverBucketId != null) {
            this.categoryArray.remove(MyApplication.whatsappSaverBucketId);
            this.categoryArray.add(index, MyApplication.whatsappSaverBucketId);
            index++;
        }
        if (MyApplication.lastBucketId != null) {
            this.categoryArray.remove(MyApplication.lastBucketId);
            this.categoryArray.add(index, MyApplication.lastBucketId);
            index++;
        }
        if (this.categoryArray.contains("-1")) {
            this.categoryArray.remove("-1");
            this.categoryArray.add(index, "-1");
        }
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(this.inflater.inflate(R.layout.row_cat_items_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        ImageItem item;
        final String category = getCategory(position);
        // The row label comes from the first image in the bucket. An empty bucket shows Unknown,
        // and a tap on it shows a toast.
        if (this.application.getImagesForBucket(category).size() > 0) {
            item = (ImageItem) this.application.getImagesForBucket(category).get(0);
        } else {
            item = null;
        }
        holder.textView.setSelected(true);
        if (item != null) {
            holder.textView.setText(item.bucketName);
        } else {
            holder.textView.setText("Unknown");
        }
        // Selected state is set explicitly in both branches because recycled holders keep the
        // state of their previous row.
        if (category != null) {
            if (category.equals(this.application.getSearchQuery())) {
                holder.textView.setSelected(true);
                holder.llt_main.setSelected(true);
                holder.llt_indictor.setSelected(true);
            } else {
                holder.textView.setSelected(false);
                holder.llt_main.setSelected(false);
                holder.llt_indictor.setSelected(false);
            }
        }
        final ImageItem finalItem = item;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter goes up on every tap, including taps on empty buckets.
                MyApplication.getInstance().remainingAdDelay++;
                if (finalItem == null) {
                    Toast.makeText(CategoryAdapter.this.context, R.string.data_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                CategoryAdapter.this.application.setSearchQuery(category);
                if (CategoryAdapter.this.clickListener != null) {
                    CategoryAdapter.this.clickListener.onItemClick(v, finalItem);
                }
                // Redraws all rows so the previously selected one is cleared.
                CategoryAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void setClickListener(OnItemClickListener<Object> onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.categoryArray.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView textView;
        public LinearLayout llt_main;
        public LinearLayout llt_indictor;

        public CategoryViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.textView = view.findViewById(R.id.text_view);
            this.llt_main = view.findViewById(R.id.llt_main);
            this.llt_indictor = view.findViewById(R.id.llt_indictor);
        }
    }

}
