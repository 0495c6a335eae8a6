/*
 * Lists the videos held by the hosting MyCreation activity and turns row taps into calls back to
 * that activity. The adapter keeps no list of its own. Item count, thumbnails, names and URIs are
 * read from the activity's videos list on each call, so the context passed in must be a
 * MyCreation. Play and thumbnail taps resolve the row to an index and open a preview there, and
 * share taps forward the row position. Delete opens a confirmation dialog whose confirm button
 * removes the video through the activity and then rebinds every row.
 */
package app.creation.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.videoeditor.musicvideo.statusmaker.R;

public class CreationAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    /**
     * Cast to MyCreation for data and to Activity for the dialog's inflater, so it must be a
     * MyCreation activity or those casts throw.
     */
    public Context context;
    /**
     * Highest position that has already played the entrance animation; -1 means none yet, so row 0
     * animates on its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Index handed to openPreviewAt by scrollToSelected; the play and thumbnail listeners write it
     * just before calling that method.
     */
    public int selectedPosition;

    public CreationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Fills one row and attaches its listeners, each capturing this bind's position. Those
     * positions stay correct after a delete because the confirm step calls notifyDataSetChanged
     * and every row is rebound. Any exception, such as a ClassCastException for a holder that is
     * not an ItemViewHolder, is printed and the row keeps whatever it showed before.
     */
    public void bindItem(final int position, RecyclerView.ViewHolder vh) {
        try {

            ItemViewHolder holderItem = (ItemViewHolder) vh;
            Glide.with(this.context).load(((MyCreation) this.context).videos.get(position).uri).into(holderItem.img_video_thumb);
            animateItemEntrance(vh.itemView, position);
            holderItem.txt_video_name.setText(((MyCreation) this.context).videos.get(position).name);
            // Selecting the TextView is what lets a marquee-ellipsized name scroll; an unselected
            // one stays still.
            holderItem.txt_video_name.setSelected(true);
            holderItem.img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().remainingAdDelay++;
                    // The preview index comes from indexOfUri on this row's URI rather than from
                    // position itself, so the preview opens wherever the activity locates that
                    // URI.
                    CreationAdapter.this.selectedPosition = ((MyCreation) CreationAdapter.this.context).indexOfUri(((MyCreation) CreationAdapter.this.context).videos.get(position).uri);
                    CreationAdapter.this.scrollToSelected();
                }
            });
            holderItem.img_video_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().remainingAdDelay++;
                    CreationAdapter.this.selectedPosition = ((MyCreation) CreationAdapter.this.context).indexOfUri(((MyCreation) CreationAdapter.this.context).videos.get(position).uri);
                    CreationAdapter.this.scrollToSelected();
                }
            });
            // Delete uses a named listener that holds the adapter and this position, because its
            // confirm step still needs both after the dialog has opened.
            holderItem.img_btn_delete.setOnClickListener(new DeleteClickListener(this, position));
            holderItem.img_btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().remainingAdDelay++;
                    ((MyCreation) CreationAdapter.this.context).shareVideo(position, null, null);
                }
            });
            // The more button does exactly what share does: both pass the row position with two
            // null arguments to shareVideo.
            holderItem.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().remainingAdDelay++;
                    ((MyCreation) CreationAdapter.this.context).shareVideo(position, null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up each view of a video row once, at creation, so binding does not search the layout
     * again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_video_name;
        public ImageView img_btn_delete;
        public ImageView img_btn_share;
        public ImageView img_play;
        public ImageView img_video_thumb;
        public ImageView ivMore;
        public LinearLayout llt_share_video;

        public ItemViewHolder(View view) {
            super(view);
            this.img_play = (ImageView) view.findViewById(R.id.img_play);
            this.llt_share_video = (LinearLayout) view.findViewById(R.id.llt_share_video);
            this.img_video_thumb = (ImageView) view.findViewById(R.id.img_video_thumb);
            this.txt_video_name = (TextView) view.findViewById(R.id.txt_video_name);
            this.img_btn_delete = (ImageView) view.findViewById(R.id.img_btn_delete);
            this.img_btn_share = (ImageView) view.findViewById(R.id.img_btn_share);
            this.ivMore = (ImageView) view.findViewById(R.id.ivMore);
        }
    }

    /**
     * Scales a row from zero to full size around its own centre (pivot type 1 with 0.5) over 400
     * ms. Only positions above lastAnimatedPosition animate. After rows 0 to 5 have appeared,
     * scrolling back to row 3 plays nothing, and row 6 is the next to animate. The mark is not
     * lowered when rows are removed.
     */
    public void animateItemEntrance(View itemView, int position) {
        if (position > this.lastAnimatedPosition) {
            ScaleAnimation Scaleanim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            Scaleanim.setDuration(400);
            itemView.startAnimation(Scaleanim);
            this.lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter rather than an exception.
        if (((MyCreation) this.context).videos != null) {
            return ((MyCreation) this.context).videos.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        try {
            // The cast throws for any holder that is not an ItemViewHolder; the catch prints it
            // and the row stays unbound.
            bindItem(position, (ItemViewHolder) vh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // View type 1 gets the ad layout and an AdViewHolder, and every other type gets a
            // video row. If inflation throws, null is returned.
            if (viewType == 1) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_cat_item_second_view, parent, false);
                RecyclerView.ViewHolder innerVh = new AdViewHolder(itemView, viewType);
                return innerVh;
            }
            View itemView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_creation_item, parent, false);
            RecyclerView.ViewHolder innerVh2 = new ItemViewHolder(itemView2);
            return innerVh2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Handles a row's delete tap by asking for confirmation in a custom dialog. It keeps the
     * adapter for its context and the position fixed at bind time. It passes itself to the confirm
     * and cancel listeners so they can reach both.
     */
    public static class DeleteClickListener implements View.OnClickListener {
        private final CreationAdapter adapter;
        private final int position;

        public DeleteClickListener(CreationAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            MyApplication.getInstance().remainingAdDelay++;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context, R.style.AppAlertDialogExit);
            // With cancel disabled, back and outside taps do nothing; only the two buttons close
            // the dialog.
            builder.setCancelable(false);
            View alertView = ((Activity) this.adapter.context).getLayoutInflater().inflate(R.layout.custom_delete_dilog, null);
            builder.setView(alertView);
            AlertDialog alert = builder.create();
            alert.show();
            ((TextView) alertView.findViewById(R.id.txt_subtitle)).setText(this.adapter.context.getResources().getString(R.string.deleteMessage) + " this video ?");

            View findViewById = alertView.findViewById(R.id.btnDelete);

            // The confirm and cancel listeners share the same dialog instance, so either one can
            // dismiss it.
            findViewById.setOnClickListener(new DeleteConfirmListener(this, alert));
            alertView.findViewById(R.id.btnCancel).setOnClickListener(new DeleteCancelListener(this, alert));
        }

        // Inner class handling delete confirm button clicks
        private static class DeleteConfirmListener implements View.OnClickListener {
            private final DeleteClickListener listener;
            private final AlertDialog dialog;

            public DeleteConfirmListener(DeleteClickListener listener, AlertDialog dialog) {
                this.listener = listener;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                // The URI is read and passed to requestDelete before removeVideoAt runs, because
                // removal shifts the list and position would then name a different video.
                // notifyDataSetChanged then rebinds all rows so their captured positions match the
                // shorter list. If any step throws, the dialog stays open.
                try {
                    ((MyCreation) listener.adapter.context).requestDelete(((MyCreation) listener.adapter.context).videos.get(listener.position).uri);
                    ((MyCreation) listener.adapter.context).removeVideoAt(listener.position);
                    listener.adapter.notifyDataSetChanged();
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Inner class handling delete cancel button clicks
        private static class DeleteCancelListener implements View.OnClickListener {
            private final DeleteClickListener listener;
            private final AlertDialog dialog;

            public DeleteCancelListener(DeleteClickListener listener, AlertDialog dialog) {
                this.listener = listener;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {

                try {
                    // Only closes the dialog; the list and the adapter are untouched.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Holder for an ad row; it keeps the view with id unified, and its viewType argument is not
     * stored.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public View adView;

        public AdViewHolder(View itemView, int viewType) {
            super(itemView);
            this.adView = itemView.findViewById(R.id.unified);
        }
    }

    /**
     * Asks the activity to open its preview at selectedPosition; both tap listeners set that field
     * immediately before calling here.
     */
    public void scrollToSelected() {
        ((MyCreation) this.context).openPreviewAt(this.selectedPosition);
    }
}
