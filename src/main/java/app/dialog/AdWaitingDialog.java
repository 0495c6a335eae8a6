/*
 * Shows a bottom sheet with a running loading animation and a close icon. The layout is inflated
 * in onCreateView and wired up in onViewCreated. When the dialog window appears, setupSheet
 * resizes the sheet container to the measured height of the inflated root and expands it. Closing
 * through the icon sets adEnabled2 on the application's unityPlayerActivity before dismissing.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.github.loadingview.LoadingView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.videoeditor.musicvideo.statusmaker.R;

public class AdWaitingDialog extends BottomSheetDialogFragment {
    public Context context;
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle runs before super.onCreate, ahead of the dialog being created, so the
        // bottomDialog theme applies to the sheet.
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because setupSheet reads its measured height later, once the dialog is
        // showing.
        rootView = (View) view.findViewById(R.id.rl_auto_crop_root);
        LoadingView loadingView = view.findViewById(R.id.loadingView);
        loadingView.start();
        view.findViewById(R.id.ivCloseDailog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set on the activity object held by the application singleton, so it
                // outlives this dialog.
                MyApplication.getInstance().unityPlayerActivity.adEnabled2 = true;
                AdWaitingDialog.this.dismiss();
            }
        });
        // The listener is attached after the view exists, so setupSheet runs only once the window
        // is shown and the root view has been measured.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                setupSheet(bottomSheetDialog);
            }

        });

    }


    // Sizes the sheet to the content's measured height and expands it.
    public final void setupSheet(BottomSheetDialog bottomSheetDialog) {
        // design_bottom_sheet is the Material library's container that wraps this fragment's view
        // inside a BottomSheetDialog.
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            // The sheet height is taken from the content root's measured height. If the params are
            // null, no height is set and the null params are assigned back.
            layoutParams.height = rootView.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        // Expanding after the resize shows the whole content instead of stopping at the peek
        // height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ads_waiting_dailog, container, false);
    }

}
