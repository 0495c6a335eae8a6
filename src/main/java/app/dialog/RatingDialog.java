/*
 * Asks for a star rating and routes the user based on it. The rating bar stores its latest value
 * in the rating field. Rate-us sends anything below five stars to an email chooser addressed to
 * the app's mail id string, and five stars to the Play in-app review flow, which ends by opening
 * the Play Store listing. The close icon and the cancel text share the same exit routing, chosen
 * by mode. Each tap first calls AppOpenManager.getInstance().M, with true for rate-us and false
 * for the exit taps, then adds one to remainingAdDelay.
 */
package app.dialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import config.AppConfig;
import app.util.PrefsManager;

import com.ads.control.admob.AppOpenManager;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.viewcustom.xlhratingbar.RatingXLHRatingBar;
import com.videoeditor.musicvideo.statusmaker.R;

public class RatingDialog extends AppCompatDialog implements View.OnClickListener {

    public Context context;
    public TextView rateUsText, cancelFeedbackText;
    public ImageView closeImage;
    public int mode; //1-open creations or home, 2-finish all activities, otherwise dismiss

    public com.google.android.play.core.review.ReviewManager reviewManager;
    /**
     * Set only when requestReviewFlow succeeds, and passed straight to launchReviewFlow.
     */
    public com.google.android.play.core.review.ReviewInfo reviewInfo;

    public LinearLayout ratingLayout;

    /**
     * Holds the last value from the rating bar. It stays 0 until a star is touched, so tapping
     * rate-us without choosing a rating goes to email.
     */
    public float rating;


    public RatingDialog(Context context, int mode) {
        super(context, R.style.AppAlertDialogExit);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rateing);
        // Created before the listeners are bound, because rate-us can call requestInAppReview,
        // which uses it.
        reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(context);


        closeImage = findViewById(R.id.img_close);

        // Back and outside taps cannot close the dialog, so the user must use the close icon, the
        // cancel text or rate-us. Rate-us itself never dismisses the dialog.
        setCancelable(false);

        ratingLayout = findViewById(R.id.root_layout);
        cancelFeedbackText = findViewById(R.id.txt_cancel_feedback);
        rateUsText = findViewById(R.id.txt_rate_us);

        RatingXLHRatingBar ratingStar = findViewById(R.id.ll_container);
        ratingStar.setNumStars(5);
        ratingStar.setOnRatingChangeListener(new RatingXLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(float ratingNumber, int clickNumber) {
                rating = ratingNumber;
            }
        });

        bindClickListeners();
    }

    public final void bindClickListeners() {

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpenManager.getInstance().M(false);
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                // Exceptions, such as a context that cannot be cast to Activity, are caught and
                // printed, and the tap then does nothing further.
                try {
                    //1-open creations or home, 2-finish all activities, otherwise dismiss
                    if (mode == 1) {
                        // Mode 1 finishes the home and creation activities held in MyApplication,
                        // then opens MyCreation when the config key
                        // is_show_create_video_int_on_back_of_creation is "yes" in any case
                        // (default "no"), otherwise HomeMainActivity, and finishes the host.
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.getInstance().creationActivity != null) {
                            MyApplication.getInstance().creationActivity.finish();
                        }
                        if (AppConfig.getInstance(context).getString("is_show_create_video_int_on_back_of_creation", "no").equalsIgnoreCase("yes")) {
                            Intent i = new Intent(context, MyCreation.class);
                            i.putExtra("is_from_preview", true);
                            i.putExtra("isAfterCreateVideo", "yes");
                            i.putExtra("isNotificationAccess", true);
                            context.startActivity(i);

                            ((Activity) context).finish();
                        } else {
                            Intent i=new Intent(context, HomeMainActivity.class);
                            i.putExtra("is_from_preview", true);
                            i.putExtra("isNotificationAccess", true);
                            context.startActivity(i);

                            ((Activity) context).finish();
                        }
                    } else if (mode == 2) {
                        ((Activity) context).finishAffinity();
                    } else {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        rateUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpenManager.getInstance().M(true);
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                // Example: 4.5 stars opens the email chooser, and only a rating of 5 or more
                // reaches the review flow. The email is sent with an empty subject and body.
                if (rating < 5) {
                    Intent mailsender = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", context.getString(R.string.apero_mail_id), null));
                    mailsender.putExtra(Intent.EXTRA_SUBJECT, "");
                    mailsender.putExtra(Intent.EXTRA_TEXT, "");
                    context.startActivity(Intent.createChooser(mailsender, "Choose an Email client :"));
                } else {
                    requestInAppReview();
                }
            }
        });
        cancelFeedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpenManager.getInstance().M(false);
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                try {
//1-open creations or home, 2-finish all activities, otherwise dismiss
                    if (mode == 1) {
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.getInstance().creationActivity != null) {
                            MyApplication.getInstance().creationActivity.finish();
                        }
                        if (AppConfig.getInstance(context).getString("is_show_create_video_int_on_back_of_creation", "no").equalsIgnoreCase("yes")) {
                            Intent i = new Intent(context, MyCreation.class);
                            i.putExtra("is_from_preview", true);
                            i.putExtra("isAfterCreateVideo", "yes");
                            i.putExtra("isNotificationAccess", true);
                            context.startActivity(i);

                            ((Activity) context).finish();
                        } else {
                            Intent i=new Intent(context, HomeMainActivity.class);
                            i.putExtra("is_from_preview", true);
                            i.putExtra("isNotificationAccess", true);
                            context.startActivity(i);

                            ((Activity) context).finish();
                        }
                    } else if (mode == 2) {
                        ((Activity) context).finishAffinity();
                    } else {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void openPlayStore() {
        // rating_submit is stored as "1" before the store is tried, so it is recorded even when no
        // app can handle the market link.
        PrefsManager.getInstance(context).putString("rating_submit", "1");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + context.getPackageName()));
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void requestInAppReview() {
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // An unsuccessful request is ignored here; the failure listener attached further
                // down opens the Play Store in that case.
                if (task.isSuccessful()) {
                    // Review info is available, launch the review flow
                    reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow((Activity) context, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception task) {
                            // Review flow failed
                            Toast.makeText(context, "Rating Failed", Toast.LENGTH_SHORT).show();
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            openPlayStore();
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                openPlayStore();
            }
        });
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

        view.getId();

    }
}
