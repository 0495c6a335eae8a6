/*
 * Lets the user fill a fixed number of image slots from the device's image buckets, then passes
 * the picked images on to a crop screen or to the Unity player. The "NoOfImages" argument sets the
 * slot count, and onViewCreated starts a background load of the buckets into the shared
 * MyApplication object. When that load finishes, it builds the horizontal strip of picked slots,
 * the listeners and one grid page per bucket. Picks are held in selectedUris, a list with one
 * entry per slot where null means an empty slot, and each change is counted into an "n/max" label.
 * On done, the picks replace the application's original image list; images that already have crop
 * entries keep them, and the rest are joined into a path string for cropping or sent straight to
 * Unity.
 */
package app.imageselect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.SampleCropImageParticleActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.adapter.ImageGridAdapter;
import app.autocrop.ImageCropper;
import config.AppConfig;
import app.gallery.OnItemClickListener;
import app.model.CropItem;
import app.model.ImageItem;
import app.util.Logger2;
import app.util.ThemeJsonParser;

/**
 * Relies on the static fields of MyApplication (maxRecentPhotos, cropPathMap, originalImageList
 * and the bucket ids) as state shared with other screens, so the order in which those are written
 * and read below matters.
 */
public class ImageSelectFragment extends Fragment {
    public static ArrayList<ImageItem> selectedItems = new ArrayList<>();
    public static boolean isLoaded = false;
    /**
     * Set in onPause and cleared in onResume, so the bucket refresh runs only when the fragment
     * comes back from a pause, not on its first resume.
     */
    private boolean paused = false;
    TextView countText;
    private int cropWidth;
    private int cropHeight;
    /**
     * Holds the URIs of newly picked images that still need cropping, joined by
     * MyApplication.emptyPlaceholder; onDoneClicked builds it and sets it back to null after it
     * launches cropping.
     */
    private String selectedPath;
    /**
     * Holds the slot indexes that match selectedPath, in the same order and with the same
     * separator, so the crop screen can map each path back to its slot.
     */
    private String selectedSeq;
    public LinearLayout nativeAdContainer;
    private CustomViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Set to 0 in onViewCreated; a value of 0 or 3 sends the done flow to cropping, and any other
     * value sends the path to Unity's SelectImage object.
     */
    private int cropMode;
    RecyclerView selectedImagesList;
    ImageButton doneButton;
    ImageGridAdapter gridAdapter;
    /**
     * Has exactly imageCount entries once setupRecyclerView runs, where a null entry is an empty
     * slot; it is public and is counted for the label after every change.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    int imageCount;
    /**
     * Set from the size of the original image list in setupRecyclerView; when the list already
     * fills every slot it is set one lower, e.g. 5 of 5 gives 4.
     */
    public int lastImageCount = 0;
    Context context;
    View rootView;
    ProgressDialog progressDialog;
    MyApplication app;

    private boolean hasSelection = false;
    ArrayList<String> categoryNames;
    private RelativeLayout rootLayout;
    String CATEGORY_PREFIX = "";

    /**
     * The count travels as a string and is parsed in onViewCreated, so a value such as "5" gives a
     * five-slot strip.
     */
    public static ImageSelectFragment newInstance(String count) {
        ImageSelectFragment fragment = new ImageSelectFragment();
        Bundle args = new Bundle();
        args.putString("NoOfImages", count);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.image_select_activity_videogallery, container, false);

        nativeAdContainer = rootView.findViewById(R.id.llNativeAdContainerForApero);
        // Runs during onCreateView, which comes after onAttach, so the context that loadNativeAd
        // casts to Activity is already set.
        loadNativeAd();

        return rootView;
    }

    /**
     * Requests both ad kinds when neither exists yet. If the "native_select_image_on_off" config
     * value (default "on") is on and the network is up, it shows the first ready ad that its
     * status flags allow. Otherwise it hides the container.
     */
    public void loadNativeAd() {
        if (MyApplication.getInstance().selectImageHighFlowAd == null && MyApplication.getInstance().selectImageNormalAd == null) {
            MyApplication.getInstance().loadHighFlowNativeAdForImageSelect((Activity) context);
            MyApplication.getInstance().loadNativeAdForImageSelect((Activity) context);
        }
        if (AppConfig.getInstance((Activity) context).getString("native_select_image_on_off", "on").equalsIgnoreCase("on")
                && ThemeJsonParser.isNetworkAvailable(context)) {
            // The high-floor ad wins whenever it is loaded and its status is "1", even if the
            // normal ad is also ready; the normal ad needs the high status to be "0" and its own
            // status to be "1".
            if (MyApplication.getInstance().selectImageHighFlowAd.adLoaded && MyApplication.getInstance().selectImageHighStatus.equalsIgnoreCase("1")) {
                Logger2.debug("NativeAdsImgSelect", "=====High Floor Native Ads For Lang Display=====");
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(MyApplication.getInstance().selectImageHighFlowAd.getAdView());
            } else if (MyApplication.getInstance().selectImageNormalAd.adLoaded && MyApplication.getInstance().selectImageHighStatus.equalsIgnoreCase("0") && MyApplication.getInstance().selectImageNormalStatus.equalsIgnoreCase("1")) {
                Logger2.debug("NativeAdsImgSelect", "=====Normal Native Ads For Lang Display=====");
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(MyApplication.getInstance().selectImageNormalAd.getAdView());
            } else {
                Logger2.debug("NativeAdsImgSelect", "=====Native Ads Not Loaded, wait for display=====");
                // Hands the empty container to the application object so that an ad which finishes
                // loading later has somewhere to attach.
                MyApplication.getInstance().selectImageAdContainer = nativeAdContainer;
            }
        } else {
            nativeAdContainer.setVisibility(View.GONE);
            Logger2.debug("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : Off");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Cached before the load task starts, because both background tasks call app from their
        // worker thread.
        app = MyApplication.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            try {
                // Parses the slot count; for example, the argument "8" gives imageCount 8.
                imageCount = Integer.parseInt(args.getString("NoOfImages"));
            } catch (Exception e) {
                imageCount = Integer.parseInt(args.getString("NoOfImages"));
            }
            // Publishes the slot count globally; later branches read it to require at least three
            // images when it is above 8 and to show the crop dialog when it equals 50.
            MyApplication.maxRecentPhotos = imageCount;
            // Fixed crop size that is passed to the manual crop screen as the two-element "hw" int
            // array, width first.
            cropWidth = 640;
            cropHeight = 520;
            cropMode = 0;
        }


        // The views must be looked up before the load task's onPostExecute uses countText,
        // doneButton, viewPager and the strip.
        initViews();
        new LoadImagesTask().execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TagResume", "Val->" + paused);
        if (paused) {
            paused = false;
            // Reloads the buckets after the user returns from another screen, such as the crop
            // activity, so the visible grid reflects files added meanwhile.
            new RefreshTask().execute();
        }
    }


    /**
     * Reloads the buckets on a worker thread, then only notifies the adapter of the current page;
     * the tabs and categoryNames are left as they were.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            app.loadImageBuckets();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog that is still held from the other task; both tasks set
            // progressDialog to null after dismissing, so the next run builds a fresh one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while the worker ran, and
            // getChildFragmentManager would then fail, so the method stops here.
            if (context == null || !isAdded()) {
                return;
            }

            try {
                if (viewPager != null) {
                    // FragmentPagerAdapter tags its pages as "android:switcher:<viewId>:<position>"
                    Fragment fragment = getChildFragmentManager().
                            findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                    if (fragment != null) {
                        // The cast holds because getItem in CategoryPagerAdapter creates only
                        // ImageGridFragment pages.
                        RecyclerView.Adapter adapter = ((ImageGridFragment) fragment).adapter;
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared even when dismiss throws, so a later task never calls show on a dialog
                // tied to a window that is gone.
                progressDialog = null;
            }
        }
    }


    /**
     * Runs the first bucket load, and builds the strip, listeners and tabs only when at least one
     * bucket was found.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            app.loadImageBuckets();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips showing the dialog when the host activity is already closing, since showing it
            // then would fail.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (context == null || !isAdded()) {
                return;
            }
            try {
                // A null or empty bucket map hides the bottom panel and shows a "no image" toast
                // instead of building empty tabs.
                if (app.getImagesByBucket() != null && app.getImagesByBucket().size() > 0){
                    rootView.findViewById(R.id.llBottomPanel).setVisibility(View.VISIBLE);
                    // The order matters: setupRecyclerView creates gridAdapter, which
                    // setupListeners attaches a listener to, and the tabs are built last from the
                    // loaded buckets.
                    setupRecyclerView();
                    setupListeners();
                    setupTabs();

                }
                else {
                    rootView.findViewById(R.id.llBottomPanel).setVisibility(View.GONE);
                    Toast.makeText(context,context.getString(R.string.no_image_found),Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                // Any failure during setup is shown the same way as an empty gallery.
                rootView.findViewById(R.id.llBottomPanel).setVisibility(View.GONE);
                Toast.makeText(context,context.getString(R.string.no_image_found),Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }


            // Dismisses only while the activity is alive; the dialog belongs to that activity's
            // window.
            if (!getActivity().isFinishing()) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog = null;
                }
            }
        }
    }


    /**
     * The adapter constructor sorts categoryNames again and reorders it, and setupWithViewPager
     * makes one tab per page, which is then given a custom view.
     */
    private void setupTabs() {
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager(),context);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt cannot return null here because the index stays below getTabCount.
            tab.setCustomView(adapter.getTabView(i));
        }
    }


    /**
     * Fills the slots from the application's original image list. For example, with imageCount 5
     * and two earlier picks, the slots become [u0, u1, null, null, null], lastImageCount becomes 2
     * and the label reads "2/5". The original list must not be longer than imageCount, otherwise
     * set throws and the load task shows "no image".
     */
    private void setupRecyclerView() {
        this.categoryNames = new ArrayList<>(app.getImagesByBucket().keySet());
        for (int i = 0; i < imageCount; i++) {
            // Appends one empty slot per allowed image; this method runs once per load, so the
            // list ends up with imageCount entries.
            selectedUris.add(null);
        }

        for (int i = 0; i < app.getOriginalImageList().size(); i++) {
            if (app.getOriginalImageList().size() == imageCount) {
                lastImageCount = imageCount - 1;
            } else {
                lastImageCount = app.getOriginalImageList().size();
            }
            selectedUris.set(i, app.getOriginalImageList().get(i).uri);
        }

        int count = 0;
        // Counts only the filled slots, because empty slots stay in the list as nulls.
        for (Uri i : selectedUris) {
            Logger2.verbose("Couterr", count + "");
            if (i != null) {
                count++;
            }
        }
        countText.setText(count + "/" + imageCount);
        if (count != 0) {

                doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));


        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        }

        // The adapter is given the fragment itself and is shown in a horizontal strip that starts
        // at slot 0.
        gridAdapter = new ImageGridAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedImagesList.setLayoutManager(layoutManager);
        selectedImagesList.setAdapter(gridAdapter);
        selectedImagesList.getLayoutManager().scrollToPosition(0);
    }

    private void setupListeners() {
        // Done: increments remainingAdDelay, logs an analytics event, and then rebuilds the
        // original image list from the filled slots in slot order, skipping the gaps.
        doneButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            MyApplication.getInstance().sendAnalyticsEvent("PhotoPicker_Apply_tap", new Bundle());

            Log.e("checkdoneclick","test : "+ selectedUris);
            app.getOriginalImageList().clear();
            for (Uri uri : selectedUris) {
                if (uri != null) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setUri(uri);
                    app.addOriginalImage(imageItem);
                }
            }

            // Templates with more than eight slots need at least three images; for example,
            // maxRecentPhotos 20 with two picks shows a toast and does not continue. Smaller
            // counts need only one image.
            if (MyApplication.maxRecentPhotos > 8) {
                if (app.getOriginalImageList().size() < 3) {
                    Toast.makeText(context, getString(R.string.msg_atleast_three_img), Toast.LENGTH_SHORT).show();
                } else {
                    onDoneClicked();
                }
            } else {
                if (app.getOriginalImageList().size() > 0) {
                    onDoneClicked();
                } else {
                    Toast.makeText(context, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A tap in the strip changes selectedUris, so the current grid page is redrawn to update
        // its marks and the filled slots are counted again.
        gridAdapter.setOnItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                Fragment fragment = ImageSelectFragment.this.getChildFragmentManager().
                        findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                if (fragment != null) {
                    RecyclerView.Adapter adapter = ((ImageGridFragment) fragment).adapter;
                    if (adapter != null) adapter.notifyDataSetChanged();
                }

                int count = 0;
                for (Uri i : selectedUris) {
                    if (i != null) {
                        count++;
                    }
                }
                countText.setText(count + "/" + imageCount);
                if (count != 0) {

                        doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));



                } else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));

                }
            }
        });
    }

    private void initViews() {
        rootLayout = rootView.findViewById(R.id.root_layout);
        // Hides this layout's own ad area; native ads go into the separate container set up in
        // onCreateView.
        rootView.findViewById(R.id.llAdContainer).setVisibility(View.GONE);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);
        selectedImagesList = rootView.findViewById(R.id.rvSelectedImages);
        doneButton = rootView.findViewById(R.id.img_btn_done);
        countText = rootView.findViewById(R.id.tvCount);
    }

    /**
     * Redraws the strip and refreshes the "n/max" label from selectedUris in the same way as the
     * strip's click listener.
     */
    void updateCounter() {
        gridAdapter.notifyDataSetChanged();
        int count = 0;
        for (Uri i : selectedUris) {
            if (i != null) {
                count++;
            }
        }
        countText.setText(count + "/" + imageCount);
        if (count != 0) {

                doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));


        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));

        }
    }


    /**
     * Replaces the fragment's categoryNames with the bucket keys, sorted without regard to case,
     * and then moves the known buckets to the front. getItem and getCount read that shared list,
     * so it must not change while this adapter is attached.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        Context context;
        public CategoryPagerAdapter(FragmentManager fm,Context context) {
            super(fm);
            this.context = context;
            categoryNames = new ArrayList<>(app.imagesByBucket.keySet());
            Collections.sort(categoryNames, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    // A null key compares as equal to every other key, so the sort neither throws
                    // on it nor moves it.
                    if (o1 != null && o2 != null) {
                        try {
                            return o1.compareToIgnoreCase(o2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                }
            });
            prioritizeCategories();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageGridFragment.newInstance(categoryNames.get(position));
        }

        @Override
        public int getCount() {
            return categoryNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the bucketName of the first image in that bucket, so every key in
            // categoryNames must map to a non-empty list.
            return app.getImagesForBucket(categoryNames.get(position)).get(0).bucketName;
        }

        public View getTabView(int position) {
            // Inflates with no parent, so the tab layout supplies the layout parameters when the
            // view is set as a custom tab view.
            View view = LayoutInflater.from(ImageSelectFragment.this.context).inflate(R.layout.tab_category_items_new_gallry, null);
            TextView textView = view.findViewById(R.id.txt_theme_name);
            textView.setText(app.getImagesForBucket(categoryNames.get(position)).get(0).bucketName);
            return view;
        }
    }

    // Moves the well-known buckets to the front of the tab list
    void prioritizeCategories() {
        // Each id that is not null is removed and then inserted at positionCounter. The first four
        // ids increase the counter, but the last two are inserted at the same index, so the last
        // one ends up before the one just before it. With all six set, the order starts with the
        // all-bucket key, then the camera id, the next two ids, the download id and the screenshot
        // id. An id that was not among the keys is still inserted.
        int positionCounter = 0;
        if (MyApplication.allBucketsKey != null) {
            categoryNames.remove(MyApplication.allBucketsKey);
            categoryNames.add(positionCounter++, MyApplication.allBucketsKey);
        }
        if (MyApplication.cameraBucketId != null) {
            categoryNames.remove(MyApplication.cameraBucketId);
            categoryNames.add(positionCounter++, MyApplication.cameraBucketId);
        }
        if (MyApplication.whatsappBucketId != null) {
            categoryNames.remove(MyApplication.whatsappBucketId);
            categoryNames.add(positionCounter++, MyApplication.whatsappBucketId);
        }
        if (MyApplication.xenderBucketId != null) {
            categoryNames.remove(MyApplication.xenderBucketId);
            categoryNames.add(positionCounter++, MyApplication.xenderBucketId);
        }
        if (MyApplication.screenshotBucketId != null) {
            categoryNames.remove(MyApplication.screenshotBucketId);
            categoryNames.add(positionCounter, MyApplication.screenshotBucketId);
        }
        if (MyApplication.downloadBucketId != null) {
            categoryNames.remove(MyApplication.downloadBucketId);
            categoryNames.add(positionCounter, MyApplication.downloadBucketId);
        }
    }

    /**
     * Offers automatic cropping of every picked image or manual cropping of currentPath; each
     * button increments remainingAdDelay and closes the dialog.
     */
    private void showCropDialog(String currentPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppAlertDialogExit);

        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View view1 = layoutInflaterAndroid.inflate(R.layout.crop_custom_dialog, null);
        builder.setView(view1);

        AlertDialog dialog = builder.create();

        TextView tvMainTitle = view1.findViewById(R.id.tvMainTitle);
        Button btnAutoCrop = view1.findViewById(R.id.btn_auto_crop_dialog);
        Button btnManualCrop = view1.findViewById(R.id.btn_manual_crop_dialog);


        btnAutoCrop.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            // Builds one string from all picked URIs in list order, joined by
            // MyApplication.emptyPlaceholder, and passes it to ImageCropper.init; an empty list
            // shows a toast instead.
            if (MyApplication.originalImageList.size() > 0) {
                String path = "";
                for (int i = 0; i < MyApplication.originalImageList.size(); i++) {
                    if (i == 0) {
                        path = MyApplication.originalImageList.get(i).getUri().toString();
                    } else {
                        path = path + MyApplication.emptyPlaceholder + MyApplication.originalImageList.get(i).getUri().toString();
                    }
                }

                final ImageCropper cropper = new ImageCropper();
                cropper.init(context, path);
            } else {
                Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();

            }

            dialog.dismiss();
        });

        // The path extra comes from currentPath; selectedSeq is read when the button is tapped,
        // not when the dialog opened. onDoneClicked sets selectedPath to null right after showing
        // this dialog.
        btnManualCrop.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            Intent intent = new Intent(context, SampleCropImageParticleActivity.class);
            intent.putExtra("path", currentPath);
            int wh[] = new int[]{this.cropWidth, this.cropHeight};
            intent.putExtra("hw", wh);
            intent.putExtra("seq", this.selectedSeq);
            startActivity(intent);
            dialog.dismiss();
        });


        dialog.show();
    }

    public void sendSelectionToUnity() {
        String selectedPath = null;
        // Uses only the crop entries whose file still exists on disk; an empty map shows the
        // "please select" toast and sends nothing.
        if (MyApplication.cropPathMap.size() != 0) {
            for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
                if (MyApplication.cropPathMap.get(i).getPath() != null && new File(MyApplication.cropPathMap.get(i).getPath()).exists()) {
                    // Existing cropped files are joined with "?"
                    if (selectedPath == null) {
                        selectedPath = MyApplication.cropPathMap.get(i).getPath();
                    } else {
                        selectedPath = selectedPath + "?" + MyApplication.cropPathMap.get(i).getPath();
                    }
                }
            }
            // When no Unity activity is running, this starts one with CLEAR_TOP and NEW_TASK,
            // closes the host activity and returns without sending the paths.
            if (MyApplication.getInstance().unityPlayerActivity == null) {
                try {
                    Intent mainIntent = new Intent(this.context.getApplicationContext(), UnityPlayerMainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                    ((Activity) context).finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger2.verbose("ArraySeq", "as : " + selectedPath);
            String path = selectedPath;
            Logger2.debug("Theme", "Path : " + path);
            // Reached with null when no crop entry had an existing file, so nothing is sent.
            if (selectedPath == null) {
                Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
            } else {
                // While a creation is running and the template has at most eight slots, the whole
                // template JSON is reloaded with the joined paths and the last picked path. With
                // more than eight slots in that state, nothing is sent, but the gallery activity
                // below still closes.
                if (MyApplication.isCreationRunning) {
                    if (MyApplication.maxRecentPhotos <= 8) {
                        String lastPickedImagePathForReCreation = "";


                        // The last picked path is used once for this reload and is then cleared at
                        // the end of this branch.
                        if (!MyApplication.getInstance().lastPickedImagePath.equals("")) {
                            lastPickedImagePathForReCreation = MyApplication.getInstance().lastPickedImagePath;
                        }

                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityTemplateJson(context, selectedPath, "", "", "", lastPickedImagePathForReCreation));
                        MyApplication.getInstance().unityPlayerActivity.selectMode("m");
                        MyApplication.getInstance().lastPickedImagePath = "";

                    }
                } else if (MyApplication.maxRecentPhotos <= 8) {
                    MyApplication.getInstance().unityPlayerActivity.isBusy = false;
                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", selectedPath);
                } else {
                    UnityPlayer.UnitySendMessage("ImageTransection", "LoadImagesForSlideshow", selectedPath);
                }
                // Closes the gallery activity through its static reference after any message has
                // been sent.
                MyApplication.videoImageGalleryActivity.finish();
            }
        } else {
            Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits the picks into images that already have crop entries and images that do not. For
     * example, with picks [A, B, C] and an existing entry for B, cropPathMap becomes [B's entry],
     * selectedPath becomes A and C joined by emptyPlaceholder, and selectedSeq becomes 0 and 2
     * joined the same way.
     */
    void onDoneClicked() {
        if (app.getOriginalImageList().size() != 0) {
            if (app.getOriginalImageList().size() <= MyApplication.maxRecentPhotos) {
                ArrayList<CropItem> tempArray = new ArrayList<>();
                tempArray.clear();
                // The old entries are copied before cropPathMap is cleared, so matches can still
                // be looked up while the map is rebuilt in pick order.
                tempArray.addAll(MyApplication.cropPathMap);
                MyApplication.cropPathMap.clear();
                int a = 0;
                for (ImageItem item : app.getOriginalImageList()) {
                    boolean isNew = true;
                    int Index = -1;
                    for (int i = 0; i < tempArray.size(); i++) {
                        // URIs are matched as strings without regard to case, and the first
                        // matching entry is kept.
                        if (item.getUri().toString().equalsIgnoreCase(tempArray.get(i).getUri().toString())) {
                            isNew = false;
                            Index = i;
                            break;
                        }
                    }
                    if (isNew) {
                        // A null selectedPath marks the first new image, so no separator goes
                        // before it; this is why the path is reset after each launch.
                        if (this.selectedPath == null) {
                            this.selectedSeq = "" + a;
                            this.selectedPath = item.getUri().toString();
                        } else {
                            this.selectedSeq = this.selectedSeq + MyApplication.emptyPlaceholder + a;
                            this.selectedPath = this.selectedPath + MyApplication.emptyPlaceholder + item.getUri();
                        }
                    } else {
                        MyApplication.cropPathMap.add(tempArray.get(Index));
                    }
                    a++;
                }
                if (this.cropMode == 0 || this.cropMode == 3) {
                    // When no image is new, every pick already has a crop, so the existing cropped
                    // files go straight to Unity.
                    if (this.selectedPath == null || this.selectedPath.equals("")) {
                        Logger2.debug("TagTTT","else done");
                        sendSelectionToUnity();
                        return;
                    }
                    // A 50-slot selection shows the auto/manual crop dialog; any other count opens
                    // the manual crop screen directly, after making sure the Unity activity
                    // exists.
                    if (MyApplication.maxRecentPhotos == 50) {
                        showCropDialog(this.selectedPath);
                    } else {
                        Intent intent;
                        if (MyApplication.getInstance().unityPlayerActivity == null) {
                            try {
                                Intent mainIntent = new Intent(context.getApplicationContext(), UnityPlayerMainActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(mainIntent);
                                ((Activity) context).finish();
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        intent = new Intent(context, SampleCropImageParticleActivity.class);
                        intent.putExtra("path", this.selectedPath);
                        intent.putExtra("seq", this.selectedSeq);
                        int wh[] = new int[]{this.cropWidth, this.cropHeight};
                        intent.putExtra("hw", wh);
                        startActivity(intent);
                    }
                    // Resets the path so the next done tap builds a new one; selectedSeq is
                    // overwritten at that point as well.
                    this.selectedPath = null;
                    return;
                }
                // With any other cropMode, the joined new paths are sent to Unity's SelectImage
                // object without cropping.
                UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", this.selectedPath);
                return;
            }
            if (app.getOriginalImageList().size() > MyApplication.maxRecentPhotos) {
                int diff = app.getOriginalImageList().size() - MyApplication.maxRecentPhotos;
            } else {
                Toast.makeText(context, getString(R.string.selected) + MyApplication.maxRecentPhotos + getString(R.string.img), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when no slot was filled.
            Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
        return;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
