/*
 * Shows a non-cancelable prompt offering a rewarded video, in one of three layouts chosen by the
 * removeWatermark and premium flags from the constructor. onCreate first sets which animation or
 * thumbnail views are visible. It then fills the button, title and sub-message texts for the same
 * case. Last, it wires two buttons that both add to the shared remainingAdDelay counter in
 * MyApplication before closing or starting the video.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

import app.util.ThemeJsonParser;
import com.squareup.picasso.Picasso;

public class RewardWatermarkDialog extends AppCompatDialog {
    public String title;
    public String message;
    public Context context;
    public boolean removeWatermark;
    public ConstraintLayout particleContainer;
    public ImageView waterAnimView;
    public ImageView photoAnimView;
    public ImageView thumbView;
    public boolean premium;

    /**
     * isPaidSticker becomes premium, and together with removeWaterMark it selects the layout case;
     * removeWaterMark wins when both are true.
     */
    public RewardWatermarkDialog(Context context, String title, String message, String msg, boolean isPaidSticker, boolean removeWaterMark) {
        super(context, R.style.AppAlertDialogExit);
        this.context = context;
        this.title = title;
        this.message = message;
        this.premium = isPaidSticker;
        this.removeWatermark = removeWaterMark;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rewad_remove_watermark_video);
        // Back presses and outside touches can't dismiss the dialog, so it closes only through the
        // close or watch button.
        setCancelable(false);

        Button btnWatchVideo = findViewById(R.id.btnRate);
        photoAnimView = findViewById(R.id.lottie_anim_photo);
        waterAnimView = findViewById(R.id.lottie_anim_water);
        particleContainer = findViewById(R.id.imgParticleContiner);
        thumbView = findViewById(R.id.img_iv_Thumb);
        ImageView closeButton = findViewById(R.id.img_close_video_ads_process);

        // Visibility cases: removeWatermark shows only the water animation. Premium hides both
        // animations and shows the thumbnail area only when selectedVideoTitle is non-empty.
        // Otherwise only the photo animation shows.
        if (!removeWatermark) {
            if (premium) {
                photoAnimView.setVisibility(View.GONE);
                if (!MyApplication.getInstance().selectedVideoTitle.equals("")) {
                    particleContainer.setVisibility(View.VISIBLE);
                    // selectedVideoTitle is passed to Picasso as the load target for thumbView;
                    // when it is empty the container is hidden and nothing is loaded.
                    Picasso.get().load(MyApplication.getInstance().selectedVideoTitle).into(thumbView);
                } else {
                    particleContainer.setVisibility(View.GONE);
                }
            } else {
                photoAnimView.setVisibility(View.VISIBLE);
                particleContainer.setVisibility(View.GONE);
            }
            waterAnimView.setVisibility(View.GONE);
        } else {
            particleContainer.setVisibility(View.GONE);
            photoAnimView.setVisibility(View.GONE);
            waterAnimView.setVisibility(View.VISIBLE);
        }

        // Texts follow the same precedence as the views: the watermark case first, then premium,
        // whose title comes from selectedAudioTitle.
        if (removeWatermark) {
            btnWatchVideo.setText(context.getString(R.string.yes_remove_water_mark));
            TextView txt_title_for_dailog_reward = findViewById(R.id.txt_title_for_dailog_reward);
            txt_title_for_dailog_reward.setText(context.getString(R.string.want_remove_water_mark));

            TextView txt_sub_msg_for_reward_video = findViewById(R.id.txt_sub_msg_for_reward_video);
            txt_sub_msg_for_reward_video.setText(context.getString(R.string.please_watch_reward_video));
        } else {
            btnWatchVideo.setText(context.getString(R.string.watch_video));
            if (premium) {
                TextView txt_title_for_dailog_reward = findViewById(R.id.txt_title_for_dailog_reward);
                txt_title_for_dailog_reward.setText(MyApplication.getInstance().selectedAudioTitle);

                TextView txt_sub_msg_for_reward_video = findViewById(R.id.txt_sub_msg_for_reward_video);
                txt_sub_msg_for_reward_video.setText(context.getString(R.string.unlock_premium_template));
            } else {
                TextView txt_title_for_dailog_reward = findViewById(R.id.txt_title_for_dailog_reward);
                txt_title_for_dailog_reward.setText(context.getString(R.string.wow_got_this));
                TextView txt_sub_msg_for_reward_video = findViewById(R.id.txt_sub_msg_for_reward_video);
                txt_sub_msg_for_reward_video.setText(context.getString(R.string.unlock_premium_template));
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons add one to remainingAdDelay, so closing counts the same as choosing
                // to watch.
                MyApplication.getInstance().remainingAdDelay += 1;
                dismiss();
            }
        });
        btnWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter goes up before the network check, so each offline tap also adds one
                // while the dialog stays open.
                MyApplication.getInstance().remainingAdDelay += 1;
                if (ThemeJsonParser.isNetworkAvailable(context)) {
                    // Starts the video through the object held in MyApplication.mContext, then
                    // closes; offline, only a short toast appears and the dialog remains.
                    MyApplication.getInstance().mContext.showRewardedVideo(context);
                    dismiss();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
