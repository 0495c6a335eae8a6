/*
 * Offers two ways to crop the selected photos from a dialog over the Unity-based editor. Auto crop
 * joins the paths of all items in MyApplication.originalImageList, separated by
 * MyApplication.emptyPlaceholder, and hands the joined string to ImageCropper. Manual crop opens
 * SampleCropSlideshowActivity with the path, size, sequence and store values given to the
 * constructor. If no Unity player activity is registered in MyApplication, manual crop restarts
 * UnityPlayerMainActivity instead. Every button and the close icon first add one to
 * MyApplication's remainingAdDelay and end by calling dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import app.autocrop.ImageCropper;
import app.model.ImageItem;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.SampleCropSlideshowActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

public class CropOptionDialog extends AppCompatDialog {

    /**
     * Must be an Activity on the manual-crop restart path, where it is cast to Activity and
     * finished.
     */
    public Context context;
    public TextView heading;

    public String path;
    /**
     * The constructor takes height before width, and the manual-crop intent copies them in that
     * same order into the hw array.
     */
    public int width, height;
    public String seq;
    public boolean slideShow, fromStore;
    public String uniqueId;

    public CropOptionDialog(Context context, String path, int height, int width, String seq, boolean fromStore,
                            String uniqueId, boolean slideShow) {
        super(context, R.style.AppAlertDialogExit);
        this.context = context;
        this.path = path;
        this.height = height;
        this.width = width;
        this.seq = seq;
        this.fromStore = fromStore;
        this.uniqueId = uniqueId;
        this.slideShow = slideShow;

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the dialog has closed, so Unity's SettingController gets NothingIsChanged on
        // every close path, including after a crop was started.
        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_custom_dialog);

        heading = findViewById(R.id.txt_heading);
        Button btnAutoCrop = findViewById(R.id.btn_auto_crop_dialog);
        Button btnManualCrop = findViewById(R.id.btn_manual_crop_dialog);
        ImageView imgClose = findViewById(R.id.img_close);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                dismiss();
            }
        });
        btnAutoCrop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                // With an empty list nothing is cropped; a toast asks the user to pick images, and
                // the dialog still closes below.
                if (MyApplication.originalImageList.size() > 0) {
                    String values = "";
                    // For three items a, b and c this yields a + sep + b + sep + c, where sep is
                    // MyApplication.emptyPlaceholder; only the first path has no separator in
                    // front.
                    for (int i = 0; i < MyApplication.originalImageList.size(); i++) {
                        if (i == 0) {
                            values = ((ImageItem) MyApplication.originalImageList.get(i)).getPath().toString();
                        } else {
                            values = values + MyApplication.emptyPlaceholder + ((ImageItem) MyApplication.originalImageList.get(i)).getPath().toString();
                        }
                    }
                    new ImageCropper().init(context, values);
                } else {
                    Toast.makeText(context, context.getString(R.string.please_select_image),
                            Toast.LENGTH_SHORT).show();
                }

                dismiss();

            }
        });
        btnManualCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                // With no registered Unity player activity, UnityPlayerMainActivity is started in
                // a new task with CLEAR_TOP, the dialog closes, the host activity is finished, and
                // the method returns before the crop screen opens. If that start throws, the
                // exception is printed and the crop screen is opened anyway.
                if (MyApplication.getInstance().unityPlayerActivity == null) {
                    try {
                        Intent intent = new Intent(context.getApplicationContext(), UnityPlayerMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        dismiss();
                        ((Activity) context).finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /*Crop Activity Start*/
                Intent mtIntent = new Intent(context, SampleCropSlideshowActivity.class);
                mtIntent.putExtra("path", path);
                // Example: height 1920 and width 1080 become hw = {1920, 1080}, while the separate
                // height and width extras are always 1280 and 720, whatever the constructor
                // received.
                int wh[] = new int[2];
                wh[0] = height;
                wh[1] = width;
                mtIntent.putExtra("hw", wh);
                mtIntent.putExtra("height", 1280);
                mtIntent.putExtra("width", 720);
                mtIntent.putExtra("seq", seq);
                mtIntent.putExtra("isFromStore", fromStore);
                mtIntent.putExtra("UniqueIDNo", uniqueId);
                mtIntent.putExtra("isSlideShow", slideShow);

                context.startActivity(mtIntent);

                // The analytics event goes out with an empty bundle after the crop activity is
                // started and before the dialog closes.
                Bundle mBundle = new Bundle();
                MyApplication.getInstance().sendAnalyticsEvent("AdjustManually_Apply_tap", mBundle);

                dismiss();

            }
        });

    }
}
