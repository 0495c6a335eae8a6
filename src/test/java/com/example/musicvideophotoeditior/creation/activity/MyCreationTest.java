/*
 * Exercises MyCreation, the screen listing videos saved under Movies/<appFolderName>, against a
 * MediaStore provider installed before each test. The helper video() writes a file and registers
 * it, returning its content Uri; row() runs the main looper and fetches a laid-out list row. The
 * tests check newest-first order, opening, sharing, and deleting, including the system delete
 * request answered through onActivityResult. They also cover the empty state leading to the
 * gallery and reloading on resume.
 */
package com.example.musicvideophotoeditior.creation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.example.musicvideophotoeditior.unity.activity.MySharePlayerActivityA;
import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import device.MediaStoreProvider;

/** J19: my creations, the videos of Movies/<appFolderName> in MediaStore: list, open, share, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MediaStoreProvider.install();
    }

    /** Puts a tiny video in the app's movies folder, as the export does, and returns its content Uri. */
    public static Uri video(Application app, String name, long modified) throws Exception {
        // A relative folder with a trailing slash, used both for the path on disk and as the
        // MediaStore folder given to addFile.
        String folder = Environment.DIRECTORY_MOVIES + "/" + MyApplication.appFolderName + "/";
        File file = new File(Environment.getExternalStorageDirectory(), folder + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The modified time sets the list order; below, the larger value lists first.
        file.setLastModified(modified);
        // The Uri returned here is what the tests compare against share streams and list entries.
        return MediaStoreProvider.addFile(app, file, folder);
    }

    public static View row(MyCreation creation, int position) {
        // Idles first so pending layout and binding are done. findViewHolderForAdapterPosition
        // returns null for rows not laid out, and that would fail on .itemView.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) creation.findViewById(R.id.rcv_video_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsOpensSharesAndDeletesCreations() throws Exception {
        Uri older = video(app, "first.mp4", 1_600_000_000_000L);
        Uri newer = video(app, "second.mp4", 1_700_000_000_000L);
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        RecyclerView list = creation.findViewById(R.id.rcv_video_list);
        // Two videos give two rows, and the empty-state view is hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, creation.findViewById(R.id.llt_no_video_found).getVisibility());

        // Row 1 is the older video, since the list is newest first, and its position goes into the
        // video_info bundle as video_index 1.
        row(creation, 1).findViewById(R.id.img_video_thumb).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MySharePlayerActivityA.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getBundleExtra("video_info").getInt("video_index"));

        row(creation, 0).findViewById(R.id.img_btn_share).performClick();
        // Share starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT; row 0 streams
        // the newer Uri.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(newer, send.getParcelableExtra(Intent.EXTRA_STREAM));

        row(creation, 0).findViewById(R.id.img_btn_delete).performClick();
        // Confirming in the delete dialog takes the row out of the adapter at once, before the
        // system answers the request, leaving the older video first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(older, creation.videos.get(0).uri);
        // Deletion goes through a system IntentSender request, so the test plays the system's part
        // below with the same request code.
        ShadowActivity.IntentSenderRequest request = shadowOf(creation).getLastIntentSenderRequest();
        assertNotNull(request);
        // The user allows the system's delete request: the system deletes the row and answers RESULT_OK.
        app.getContentResolver().delete(newer, null, null);
        shadowOf(creation).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        // RESULT_OK for that request shows the success toast.
        assertEquals(app.getString(R.string.deleteMessage_sucess), ShadowToast.getTextOfLatestToast());
        // Waits up to 200 × 10 ms for the latest dialog to close, running the looper each time;
        // the list must still hold one row afterwards.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withNoVideosShowsTheEmptyStateThatLeadsToTheGallery() {
        // No video is registered here, so the empty state is shown and its button opens the
        // gallery.
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.llt_no_video_found).getVisibility());
        assertEquals(View.GONE, creation.findViewById(R.id.rcv_video_list).getVisibility());
        creation.findViewById(R.id.btn_create_video).performClick();
        assertEquals(VideoImageGallaryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoMadeAfterAnEmptyOpenIsListedOnReturn() throws Exception {
        // The screen is set up and paused while there are no videos; the video appears while it is
        // paused, and resume must reload the list.
        ActivityController<MyCreation> controller = Robolectric.buildActivity(MyCreation.class).setup().pause();
        video(app, "new.mp4", 1_700_000_000_000L);
        controller.resume();
        RecyclerView list = controller.get().findViewById(R.id.rcv_video_list);
        // The adapter stays null until the reload sets one, so this polls for up to 200 × 10 ms
        // while running the looper.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
