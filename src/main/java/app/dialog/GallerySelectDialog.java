/*
 * Lets the user either stay on the current screen or open the image picker. Stay-here and the
 * close icon both set MyApplication.pendingTemplatePath from currentScreenName: "particle" in any
 * case maps to "particle", and any other non-null name maps to "photo_story". A null name leaves
 * it unchanged. The gallery button closes the dialog and opens ImageSelectionActivity for a result
 * with request code 101, or restarts UnityPlayerMainActivity when no Unity player activity is
 * registered. dismiss sends NothingIsChanged to the Unity SettingController on every path.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

public class GallerySelectDialog extends AppCompatDialog {


    /**
     * Must be an Activity, because the gallery button casts it both to finish it and to start the
     * picker for a result.
     */
    public Context context;
    public TextView headingText, subText;
    public ImageView closeImage;
    public View rootView;


    public GallerySelectDialog(Context context) {
        super(context, R.style.AppAlertDialogExit);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallry_select_open_dilog);

        rootView = findViewById(R.id.rl_auto_crop_root);

        headingText = findViewById(R.id.txt_heading);
        subText = findViewById(R.id.txt_sub);

        closeImage = findViewById(R.id.img_close);

        TextView stayhere = findViewById(R.id.btnSteyhere);

        stayhere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;


                // Example: a screen named "Particle" gives "particle", while "slideshow" gives
                // "photo_story".
                if (MyApplication.getInstance().currentScreenName != null) {
                    if (MyApplication.getInstance().currentScreenName.equalsIgnoreCase("particle")) {
                        MyApplication.getInstance().pendingTemplatePath = "particle";

                    } else {
                        MyApplication.getInstance().pendingTemplatePath = "photo_story";
                    }
                }

                dismiss();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;


                // Same mapping as the stay-here button, so closing the dialog and staying leave
                // the same pending template.
                if (MyApplication.getInstance().currentScreenName != null) {
                    if (MyApplication.getInstance().currentScreenName.equalsIgnoreCase("particle")) {
                        MyApplication.getInstance().pendingTemplatePath = "particle";

                    } else {
                        MyApplication.getInstance().pendingTemplatePath = "photo_story";
                    }
                }

                dismiss();
            }
        });

        TextView gallery = findViewById(R.id.btnGallry);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                // Dismiss runs before the Unity check, so NothingIsChanged is sent even when the
                // app then restarts the Unity activity.
                dismiss();

                // If starting UnityPlayerMainActivity throws, the exception is printed and the
                // picker is opened anyway.
                if (MyApplication.getInstance().unityPlayerActivity == null) {
                    try {
                        Intent intent = new Intent(context.getApplicationContext(), UnityPlayerMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ((Activity)context).finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The picker receives maxItemsPerPage as its NoOfImages extra and isSlideShow
                // true. Its result returns to the host activity's onActivityResult with request
                // code 101.
                MyApplication.isCreationRunning = false;
                Intent i = new Intent(context.getApplicationContext(), ImageSelectionActivity.class);
                i.putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage);
                i.putExtra("isSlideShow", true);
                ((Activity) context).startActivityForResult(i, 101);
            }
        });


    }
}
