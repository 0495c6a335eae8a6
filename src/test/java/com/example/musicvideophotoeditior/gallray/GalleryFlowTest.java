/*
 * Walks the photo-picking flow for templates. setUp writes five photos in two folders, registers
 * them with the MediaStore provider, builds UnityPlayerMainActivity, and clears the shared image
 * lists and Unity messages. Tests tap grid cells in the picker's ViewPager tabs, choose auto or
 * manual crop from the dialog, and read the last message UnityPlayer recorded to see what reached
 * Unity. Other tests cover ImageCropper directly, the crop screen with an earlier crop, slot
 * filling from a previous selection, the swap screen, and the video tab. waitFor polls
 * asynchronous loading, and idle() runs due main-looper tasks.
 */
package com.example.musicvideophotoeditior.gallray;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Wait.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.SampleCropSlideshowActivity;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.example.musicvideophotoeditior.unity.activity.ImageSwapActivityA;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.autocrop.ImageCropper;
import app.model.CropItem;
import app.model.ImageItem;
import device.MediaStoreProvider;

/** J10-J12: pick photos across buckets for a template, crop them (auto / manual), reorder them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MediaStoreProvider.install();
        // Camera gets three photos and Trips two, all of different sizes and both formats, so auto
        // crop output can be checked against one fixed size.
        photo("DCIM/Camera", "a.png", 400, 300);
        photo("DCIM/Camera", "b.jpg", 300, 600);
        photo("DCIM/Camera", "c.png", 200, 200);
        photo("Pictures/Trips", "d.jpg", 800, 400);
        photo("Pictures/Trips", "e.png", 300, 300);
        Robolectric.buildActivity(UnityPlayerMainActivity.class).setup();
        // MyApplication's image lists and crop data live beyond one test, so they are cleared
        // before each one.
        MyApplication.getInstance().clearImageLists();
        UnityPlayer.messages.clear();
    }

    @Test
    public void threePhotosFromTwoBucketsAutoCroppedReachUnity() throws Exception {
        ImageSelectionActivity picker = pickThree();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_auto_crop_dialog).performClick();
        // The crop flow ends with reselectImage, whose argument is the "?"-separated list of
        // output paths.
        waitFor(() -> last()[1].equals("reselectImage"));

        String[] paths = last()[2].split("\\?");
        assertEquals(3, paths.length);
        for (String path : paths) {
            // inJustDecodeBounds reads only size and type without decoding pixels. Each output
            // must be a 720x1280 JPEG whatever its source, so the 400x300 PNG a.png comes out
            // 720x1280 as well.
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, size);
            assertEquals("image/jpeg", size.outMimeType);
            assertEquals(720, size.outWidth);
            assertEquals(1280, size.outHeight);
        }
        // The picker finishes once the photos are sent.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void manualCropGoesThroughTheCropScreenToUnity() throws Exception {
        pickThree();
        // Manual crop starts the crop screen; tapping Done on each of the three photos leaves one
        // entry per photo in cropPathMap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_manual_crop_dialog).performClick();
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals(3, cropEach(crop, 3).length);
        assertEquals(3, MyApplication.cropPathMap.size());
    }

    @Test
    public void dripTemplateSendsAllItsPhotosToUnity() {
        // With "drip" pending, Done alone sends SelectImage.GetSelectedImgPath with all three
        // paths; the message is read without any crop dialog button being clicked.
        MyApplication.getInstance().pendingTemplatePath = "drip";
        pickThree();
        String[] sent = last();
        assertEquals("SelectImage.GetSelectedImgPath", sent[0] + "." + sent[1]);
        assertEquals(3, sent[2].split("\\?").length);
    }

    @Test
    public void autoCropFitsAWidePhotoWholeOnTheCanvas() {
        // The wide bitmap is blue, with its leftmost 100 columns green.
        Bitmap wide = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(wide).drawRect(0, 0, 100, 500, green);
        // Fitting it whole scales by 720/1000 = 0.72, so the green strip spans x 0–72 in a
        // 360-high picture, and (10, 640) at mid-height lands in it. Filling the canvas instead
        // would scale by 1280/500 = 2.56 and cut 920 px from the left, so x=10 would show source
        // x≈363, which is blue.
        Bitmap out = new ImageCropper().fitBitmap(wide, 720, 1280);
        assertEquals(Color.GREEN, out.getPixel(10, 640));
    }

    @Test
    public void manualCropOfNewPicksKeepsAnEarlierCropInItsPlace() {
        CropItem kept = new CropItem();
        kept.setSourceUri(Uri.parse("content://media/external/images/media/42"));
        kept.setOutputPath("/c/kept.jpg");
        // An earlier crop with its source Uri and output path is already in cropPathMap.
        MyApplication.cropPathMap.add(kept);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // emptyPlaceholder separates the entries of both extras. With seq 0 and 2 for the two new
        // photos, the kept crop ends at index 1 of three.
        String sep = MyApplication.emptyPlaceholder;
        Intent crop = new Intent(app, SampleCropSlideshowActivity.class).putExtra("seq", "0" + sep + "2")
                .putExtra("path", Uri.fromFile(new File(camera, "a.png")) + sep + Uri.fromFile(new File(camera, "b.jpg")));
        String[] paths = cropEach(crop, 2);
        assertEquals(3, paths.length);
        assertEquals("/c/kept.jpg", paths[1]);
    }

    @Test
    public void pickerForFewerPhotosThanTheLastSelectionFillsItsLastSlot() {
        // Four earlier originals stand in for a previous selection larger than the three this
        // picker asks for.
        for (int i = 0; i < 4; i++) {
            ImageItem item = new ImageItem();
            item.setUri(Uri.parse("file:///old/" + i + ".jpg"));
            MyApplication.getInstance().addOriginalImage(item);
        }
        Intent intent = new Intent(app, ImageSelectionActivity.class).putExtra("NoOfImages", "3");
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
        ViewPager pager = picker.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // After one tap, slot 1 still holds old/1 from that selection, and slot 2 holds the newly
        // tapped content Uri.
        tap(picker, pager, 0, 0);
        assertEquals(Uri.parse("file:///old/1.jpg"), picker.checkedUris.get(1));
        assertTrue(picker.checkedUris.get(2).toString().startsWith("content:"));
    }

    @Test
    public void swapScreenReordersTwoAndSendsTheNewOrder() {
        for (String path : new String[]{"/c/1.jpg", "/c/2.jpg", "/c/3.jpg"}) {
            CropItem item = new CropItem();
            item.setPath(path);
            MyApplication.cropPathMap.add(item);
        }
        ImageSwapActivityA swap = Robolectric.buildActivity(ImageSwapActivityA.class).setup().get();
        RecyclerView list = swap.findViewById(R.id.rv_images);
        // Moving position 0 onto 1 swaps the first two photos. Done then sends the new order with
        // reselectImage and rewrites cropPathMap to match.
        swap.dragCallback.onMoved(list, list.findViewHolderForAdapterPosition(0), 0, list.findViewHolderForAdapterPosition(1), 1, 0, 0);
        swap.findViewById(R.id.img_btn_done).performClick();

        assertArrayEquals(new String[]{"LoadSlideshowBundle", "reselectImage", "/c/2.jpg?/c/1.jpg?/c/3.jpg"}, last());
        assertEquals("/c/2.jpg", MyApplication.cropPathMap.get(0).getPath());
        assertTrue(swap.isFinishing());
    }

    @Test
    public void videoTabSendsThePickedVideoToUnity() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/Clips/clip.mp4");
        clip.getParentFile().mkdirs();
        // ffmpeg from PATH makes a 1 s, 64x64 blue clip, which is registered under Movies/Clips.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=1", "-y", clip.getPath()).start().waitFor();
        MediaStoreProvider.addFile(app, clip, "Movies/Clips/");
        VideoImageGallaryActivity gallery = Robolectric.buildActivity(VideoImageGallaryActivity.class).setup().get();
        ((ViewPager) gallery.findViewById(R.id.aViewPager)).setCurrentItem(1);
        waitFor(() -> gallery.getVideoFragment() != null && !gallery.getVideoFragment().getChildFragmentManager().getFragments().isEmpty());
        RecyclerView grid = gallery.getVideoFragment().getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.aRecyclerView);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first video sends SelectVideo.LoadVideoToLyrics with the file path and
        // finishes the gallery.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        assertArrayEquals(new String[]{"SelectVideo", "LoadVideoToLyrics", clip.getPath()}, last());
        assertTrue(gallery.isFinishing());
    }

    /** Opens the crop screen and taps its Done on each of its photos; returns the paths Unity gets. */
    private String[] cropEach(Intent crop, int photos) {
        SampleCropSlideshowActivity screen = Robolectric.buildActivity(SampleCropSlideshowActivity.class, crop).setup().get();
        // Each round taps Done and waits until currentIndex reaches i + 1, or until the screen
        // finishes after the last photo; done is a copy because the lambda needs an effectively
        // final value.
        for (int i = 0; i < photos; i++) {
            idle();
            screen.findViewById(R.id.img_btn_done).performClick();
            int done = i + 1;
            waitFor(() -> screen.currentIndex == done || screen.isFinishing());
        }
        waitFor(() -> last()[1].equals("reselectImage"));
        return last()[2].split("\\?");
    }

    /** A template needing three photos: two from Camera (first tab), one from Trips, then done. */
    private ImageSelectionActivity pickThree() {
        // The photo count is passed as the string "3".
        Intent intent = new Intent(app, ImageSelectionActivity.class).putExtra("NoOfImages", "3").putExtra("isSlideShow", true);
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
        ViewPager pager = picker.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        tap(picker, pager, 0, 0);
        tap(picker, pager, 0, 2);
        tap(picker, pager, 1, 1);
        // The "3/3" counter confirms all three slots are filled before Done is pressed.
        assertEquals("3/3", ((android.widget.TextView) picker.findViewById(R.id.tvCount)).getText().toString());
        picker.findViewById(R.id.img_btn_done).performClick();
        return picker;
    }

    private static void tap(FragmentActivity host, ViewPager pager, int tab, int position) {
        pager.setCurrentItem(tab);
        idle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which
        // finds the fragment for this tab.
        View page = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
        RecyclerView grid = page.findViewById(R.id.aRecyclerView);
        // Waits until the cell is laid out and its thumbnail drawable is set before clicking it.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null
                && ((android.widget.ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1)).getDrawable() != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1).performClick();
        idle();
    }

    private void photo(String folder, String name, int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour comes from the size mod 256, so each photo differs; 400x300 gives rgb(144,
        // 44, 90).
        bitmap.eraseColor(Color.rgb(width % 256, height % 256, 90));
        try (OutputStream out = new FileOutputStream(file)) {
            // Names ending in .png are saved as PNG, and all others as JPEG at quality 90.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The folder is registered with a trailing slash, the same form video() uses.
        MediaStoreProvider.addFile(app, file, folder + "/");
    }

    private static String[] last() {
        // With no messages yet, this returns three empty strings, so checks like
        // last()[1].equals(...) inside waitFor don't throw before Unity is sent anything.
        return UnityPlayer.messages.isEmpty() ? new String[]{"", "", ""} : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
