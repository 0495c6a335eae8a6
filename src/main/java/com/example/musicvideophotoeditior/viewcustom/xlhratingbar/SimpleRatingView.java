/*
 * Supplies one cell of the rating bar and updates its star image and caption for a given state.
 * getRatingView must run first, because it inflates and stores the view that setCurrentState later
 * searches. The size argument picks one of five star drawables and labels, from 0 (lowest) to 4
 * (highest).
 */
package com.example.musicvideophotoeditior.viewcustom.xlhratingbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videoeditor.musicvideo.statusmaker.R;

public class SimpleRatingView implements IRatingView {

    /**
     * Set by getRatingView and read by setCurrentState, so calling setCurrentState first throws a
     * NullPointerException.
     */
    public ViewGroup mViewGroup;

    @Override
    public ViewGroup getRatingView(Context context, int width, int height) {
        mViewGroup = (ViewGroup) View.inflate(context, R.layout.rating, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1.0 makes each cell take an equal share of a LinearLayout parent's spare space
        // along its orientation.
        layoutParams.weight = 1.0f;
        mViewGroup.setLayoutParams(layoutParams);
        return mViewGroup;
    }

    @Override
    public void setCurrentState(int state, int size, int cellPosition) {
        // Both children are looked up on every call, so the inflated rating layout must contain
        // tv_state and iv_star.
        TextView tv_state = (TextView) mViewGroup.findViewById(R.id.tv_state);
        ImageView iv_star = (ImageView) mViewGroup.findViewById(R.id.iv_star);
        switch (state) {
            // A half state leaves the image and caption exactly as they were.
            case STATE_HALF:
                break;
            case STATE_FULL:
                // Filled drawables with fixed English captions; for example, size 2 shows
                // img_star_3 and "Average". Sizes outside 0 to 4 change nothing.
                switch (size) {
                    case 0:
                        iv_star.setImageResource(R.drawable.img_star_1);
                        tv_state.setText("Very Bad");
                        break;
                    case 1:
                        iv_star.setImageResource(R.drawable.img_star_2);
                        tv_state.setText("Bad");
                        break;
                    case 2:
                        iv_star.setImageResource(R.drawable.img_star_3);
                        tv_state.setText("Average");
                        break;
                    case 3:
                        iv_star.setImageResource(R.drawable.img_star_4);
                        tv_state.setText("Good");
                        break;
                    case 4:
                        iv_star.setImageResource(R.drawable.img_star_5);
                        tv_state.setText("Excellent");
                        break;
                    default:
                        break;
                }

                break;
            case STATE_NONE:
                // The outlined first star is set before the switch, so a size outside 0 to 4 still
                // shows an empty star while its caption stays unchanged.
                iv_star.setImageResource(R.drawable.img_star_1unfill);
                switch (size) {
                    case 0:
                        iv_star.setImageResource(R.drawable.img_star_1unfill);
                        tv_state.setText(R.string.very_bad_ra);
                        break;
                    case 1:
                        iv_star.setImageResource(R.drawable.img_star_2unfill);
                        tv_state.setText(R.string.bad_ra);
                        break;
                    case 2:
                        iv_star.setImageResource(R.drawable.img_star_3unfill);
                        tv_state.setText(R.string.average_ratin);
                        break;
                    case 3:
                        iv_star.setImageResource(R.drawable.img_star_4unfill);
                        tv_state.setText(R.string.good_rating);
                        break;
                    case 4:
                        iv_star.setImageResource(R.drawable.img_star_5unfill);
                        tv_state.setText(R.string.excelent_ratings);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }
}
