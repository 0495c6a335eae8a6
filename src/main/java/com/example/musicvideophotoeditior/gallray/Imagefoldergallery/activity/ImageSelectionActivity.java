/*
 * Lets the user pick images from device gallery buckets shown as tabs, keeps the picks in a fixed
 * list of slots, shows them in a horizontal thumbnail strip, and on apply passes them to a crop
 * dialog, a crop activity or the Unity player. onCreate reads the intent extras, publishes the
 * pick limit to MyApplication.maxRecentPhotos, shows a progress dialog and starts LoadImagesTask.
 * When the buckets have loaded, that task runs init, bindListeners and setupTabs in that order:
 * init creates the adapters that bindListeners attaches to, and setupTabs needs the bucket map.
 * The selection state is shared through static and instance fields of MyApplication, such as the
 * original image list, cropPathMap and pendingTemplatePath.
 */
package com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.viewcustom.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import delegate.DelegateWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import config.AppConfig;
import app.util.Logger2;
import app.util.ThemeJsonParser;
import app.dialog.CropOptionDialog;
import app.gallery.CategoryAdapter;
import app.gallery.FolderImageAdapter;
import app.gallery.OnItemClickListener;
import app.gallery.ThumbnailAdapter;
import app.imageselect.ImageGridFragment;
import app.model.CropItem;
import app.model.ImageItem;

/**
 * Adapters built with this activity as their context can report clicks through the onItemClick
 * override further down.
 */
public class ImageSelectionActivity extends AppCompatActivity implements OnItemClickListener {

    public static ArrayList<ImageItem> sSelectedImages = new ArrayList<>();
    public LinearLayout nativeAdContainer;
    /**
     * Bucket keys in tab order, where each index is a pager position; init fills it and the
     * TabPagerAdapter constructor rebuilds it, sorted and reordered.
     */
    public ArrayList<String> tabKeys;
    public RelativeLayout rootLayout;
    public boolean fromPreview = false;
    /**
     * Set in onPause and cleared in onResume, so buckets are reloaded only on a return to the
     * screen and not on the first resume after onCreate.
     */
    public boolean paused = false;
    public CustomViewPager viewPager;
    public CategoryAdapter galleryAdapter;
    public FolderImageAdapter selectedAdapter;
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public ThumbnailAdapter thumbAdapter;
    public MyApplication app;
    /**
     * onCreate overwrites these from the intent: height and width default to 640 and 520 there,
     * and cutMode comes from "isCut". A maxImages value of 50 hides the counter in several refresh
     * paths.
     */
    public int maxImages, height = 1280, width = 720, cutMode;
    public ProgressDialog progressDialog;
    public ImageButton doneButton;
    public Toolbar toolbar;
    public TextView countText, titleText;
    /**
     * Index the thumbnail strip scrolls to after each refresh; init sets it from the preselected
     * images.
     */
    public int scrollPosition = 0;
    /**
     * One slot per allowed image, with null marking an empty slot; the picked count is the number
     * of non-null entries.
     */
    public ArrayList<Uri> checkedUris = new ArrayList<>();
    /**
     * selectedPaths and selectedSeq are built in finishSelection from images that have no crop
     * yet, joined with MyApplication.emptyPlaceholder, and reset to null once handed on.
     */
    public String selectedPaths, selectedSeq, uniqueId = "";
    public boolean fromStore = false, videoModel = false, slideShow = false, photoCollage = false;
    public DelegateWrapper delegate;
    public String lastText = "";

    /**
     * Attaches the click handlers; it must run after init because every adapter used here is
     * created in init.
     */
    public final void bindListeners() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raises the app-wide remainingAdDelay counter by one on each apply tap;
                // onBackPressed raises it as well.
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;


                // Rebuilds the shared original image list from the non-null slots in slot order,
                // so gaps are dropped: slots [a, null, b] give [a, b].
                getApp(ImageSelectionActivity.this).getOriginalImageList().clear();

                MyApplication.getInstance().sendAnalyticsEvent("PhotoPicker_Apply_tap", new Bundle());

                for (Uri u : checkedUris) {
                    if (u != null) {
                        ImageItem item = new ImageItem();
                        item.setUri(u);
                        getApp(ImageSelectionActivity.this).addOriginalImage(item);
                    }
                }
                // With a limit of 50, finishSelection runs even with nothing picked and shows its
                // own toast; under any other limit at least one image is needed first.
                if (MyApplication.maxRecentPhotos == 50) {
                    finishSelection();
                } else {
                    if (getApp(ImageSelectionActivity.this).getOriginalImageList().size() > 0) {
                        finishSelection();
                    } else {
                        Toast.makeText(ImageSelectionActivity.this, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // A click in the gallery adapter only redraws the selected-folder adapter.
        galleryAdapter.setClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object object) {
                getSelectedAdapter(ImageSelectionActivity.this).notifyDataSetChanged();
            }
        });

        selectedAdapter.setClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object object) {
                // Re-insert all thumbnails so the strip redraws the new selection
                int removed = checkedUris.size();
                // The item count is taken before the clear, and the list is restored from this
                // copy, so the strip gets a removal of N items followed by an insertion of N items
                // with the same contents.
                ArrayList<Uri> arrayList = new ArrayList<>();
                arrayList.addAll(checkedUris);
                checkedUris.clear();
                getThumbAdapter(ImageSelectionActivity.this).notifyItemRangeRemoved(0, removed);
                checkedUris.addAll(arrayList);
                getThumbAdapter(ImageSelectionActivity.this).notifyItemRangeInserted(0, checkedUris.size());
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
                // The title shows the number of filled slots: with 2 of 5 slots set it reads "( 2
                // )" after the select-image text.
                int count = 0;
                for (Uri u : checkedUris) {
                    if (u != null) {
                        count++;
                    }
                }
                if (count != 0) {
                    titleText.setText(getResources().getString(R.string.select_image) + " ( " + count + " ) ");
                } else {
                    titleText.setText(getResources().getString(R.string.select_image));
                }
                // The "count/limit" counter appears only in slideshow or collage mode and only
                // when the limit is not 50, for example "2/5".
                if (slideShow || photoCollage) {
                    if (maxImages != 50) {
                        countText.setVisibility(View.VISIBLE);
                        String text = count + "/" + maxImages;
                        countText.setText(text);
                    } else {
                        countText.setVisibility(View.GONE);
                    }
                } else {
                    countText.setVisibility(View.GONE);
                }
                if (count != 0) {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                } else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                }
            }
        });
        thumbAdapter.setClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object object) {
                // Refresh the grid of the tab currently shown by the pager
                Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                if (f != null) {
                    ImageGridFragment imageGridFragment = (ImageGridFragment) f;
                    if (imageGridFragment.adapter != null) {
                        imageGridFragment.adapter.notifyDataSetChanged();
                    }
                }
                int count = 0;
                for (Uri u : checkedUris) {
                    if (u != null) {
                        count++;
                    }
                }
                if (count != 0) {
                    titleText.setText(getResources().getString(R.string.select_image) + " ( " + count + " ) ");

                } else {
                    titleText.setText(getResources().getString(R.string.select_image));
                }
                // This rule differs from the other refreshes: the counter shows in every mode
                // unless the limit is 50 and collage mode is off, so a collage with a limit of 50
                // shows "n/50".
                if (maxImages == 50 && !photoCollage) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setVisibility(View.VISIBLE);
                    String text = count + "/" + maxImages;
                    countText.setText(text);
                }
                if (count != 0) {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                } else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                }
            }
        });
    }

    /**
     * Looks up the views that init, bindListeners and setupTabs use; onCreate calls it before the
     * image load starts.
     */
    public final void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_images);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        doneButton = (ImageButton) findViewById(R.id.img_btn_done);
        toolbar = (Toolbar) findViewById(R.id.aToolbar);
        countText = (TextView) findViewById(R.id.tvCount);
        titleText = (TextView) findViewById(R.id.txtTitle);

        setSupportActionBar(toolbar);
        // The toolbar's built-in title is hidden because titleText carries the title and the pick
        // count.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's back arrow goes through onBackPressed, so it clears or keeps the shared
        // state exactly as the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
    }

    // method to send selected images to unity
    public final void sendSelectionToUnity() {
        // Joins the paths of crops whose files still exist on disk with "?" in cropPathMap order:
        // crops a and b with b's file gone give "a".
        String path = null;
        if (MyApplication.cropPathMap != null) {
            if (MyApplication.cropPathMap.size() != 0) {

                for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
                    if (MyApplication.cropPathMap.get(i).getPath() != null && new File(MyApplication.cropPathMap.get(i).getPath()).exists()) {
                        if (path == null) {
                            path = MyApplication.cropPathMap.get(i).getPath();
                        } else {
                            path = path + "?" + MyApplication.cropPathMap.get(i).getPath();
                        }
                    }
                }
                // If no crop file exists, nothing is sent to Unity and no toast is shown.
                if (path != null) {
                    // In both creation states the same routing applies: with a limit of 50 or in
                    // slideshow mode, the "particle" template goes to TemplateLoader.ChangeImages
                    // and any other template to LoadSlideshowBundle.reselectImage; every other
                    // mode goes to LoadSlideshowBundle.ChangeImages.
                    if (MyApplication.isCreationRunning) {
                        if (MyApplication.maxRecentPhotos == 50) {
                            if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", path);
                            } else {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", path);
                            }
                        } else {
                            if (slideShow) {
                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", path);
                                } else {
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", path);
                                }
                            } else {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", path);
                            }
                        }
                    } else {
                        if (MyApplication.maxRecentPhotos == 50) {
                            if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", path);
                            } else {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", path);
                            }
                        } else {
                            if (slideShow) {
                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", path);
                                } else {
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", path);
                                }
                            } else {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", path);
                            }
                        }

                    }
                    // After the paths are sent, the loading panel is hidden and each activity
                    // tracked in MyApplication statics is finished, this one included through
                    // imageSelectionActivity. Any exception during this is only logged.
                    UnityPlayer.UnitySendMessage("TemplateLoader", "DeactivateLoadingPanel", "");
                    try {
                        if (MyApplication.imageSelectionActivity != null) {
                            MyApplication.imageSelectionActivity.finish();
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.getInstance().materialParticleEffectActivity != null) {

                            MyApplication.getInstance().materialParticleEffectActivity.finish();
                        }
                        if (MyApplication.videoImageGalleryActivity != null) {
                            MyApplication.videoImageGalleryActivity.finish();
                        }
                        if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                            MyApplication.getInstance().materialParticleEffectActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Reached when cropPathMap is empty; the outer else covers the case where it is
                // null.
                Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects the shared original image list to have just been rebuilt from the slots by the done
     * button. It keeps existing crops for images that are still selected and routes the rest by
     * cutMode, template and mode.
     */
    public void finishSelection() {
        try {
            if (getApp(ImageSelectionActivity.this).getOriginalImageList().size() != 0) {
                // The selection is handled only when its size is within the published limit.
                if (getApp(ImageSelectionActivity.this).getOriginalImageList().size() <= MyApplication.maxRecentPhotos
                ) {

                    int s;


                    // cropPathMap is rebuilt from a copy so that it keeps only crops whose source
                    // uri still matches a selected image, in selection order; crops for deselected
                    // images are dropped.
                    ArrayList<CropItem> copy = new ArrayList<>(MyApplication.cropPathMap);
                    MyApplication.cropPathMap.clear();

                    // Keep crops of images that are still selected; collect the others for cropping
                    s = 0;
                    for (ImageItem original : getApp(ImageSelectionActivity.this).getOriginalImageList()) {
                        boolean isFound = false;
                        int k = -1;
                        for (int i = 0; i < copy.size(); i++) {
                            CropItem crop = copy.get(i);
                            // The match compares uri strings without regard to case, and the first
                            // matching crop wins.
                            if (original.getUri().toString().equalsIgnoreCase(crop.getSourceUri().toString())) {

                                k = i;
                                isFound = true;
                                break;
                            }
                        }

                        // An image with no crop is appended with its selection index s, so
                        // selectedSeq records where each path belongs. For selection [A, B, C]
                        // with a crop only for B, selectedSeq becomes "0", separator, "2",
                        // selectedPaths becomes A, separator, C, and cropPathMap becomes [crop of
                        // B].
                        if (!isFound) {
                            if (selectedPaths == null) {
                                selectedSeq = "" + s;
                                selectedPaths = original.getUri().toString();
                            } else {
                                selectedSeq = selectedSeq + MyApplication.emptyPlaceholder + s;
                                selectedPaths = selectedPaths + MyApplication.emptyPlaceholder + original.getUri();
                            }
                        } else {
                            MyApplication.cropPathMap.add(copy.get(k));
                        }
                        s++;
                    }


                    // cutMode 0 and 3 go through the crop routing below; any other value sends
                    // selectedPaths straight to Unity.
                    if (cutMode == 0 || cutMode == 3) {
                        if (selectedPaths != null) {
                            // In collage mode, images that still need cropping are not handed on
                            // here; selectedPaths is only reset below.
                            if (!photoCollage) {
                                // With a limit of 50, the crop dialog receives the uncropped
                                // paths, their indexes and the target size.
                                if (MyApplication.maxRecentPhotos == 50) {
                                    new CropOptionDialog(ImageSelectionActivity.this, selectedPaths, height, width, selectedSeq, fromStore, uniqueId, slideShow).show();
                                } else {
                                    if (slideShow) {
                                        // The "drip" template skips cropping: once every slot is
                                        // filled it sends all selected uris, joined with the
                                        // placeholder, to SelectImage.GetSelectedImgPath;
                                        // otherwise it asks the user to fill all slots.
                                        if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("drip")) {
                                            if (getApp(ImageSelectionActivity.this).getOriginalImageList().size() == MyApplication.maxRecentPhotos) {
                                                for (int i = 0; i < MyApplication.originalImageList.size(); i++) {
                                                    if (i == 0) {
                                                        selectedPaths = MyApplication.originalImageList.get(i).getUri().toString();
                                                    } else {
                                                        selectedPaths = selectedPaths + MyApplication.emptyPlaceholder + MyApplication.originalImageList.get(i).getUri().toString();
                                                    }
                                                }
                                                UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", selectedPaths);
                                            } else {
                                                Toast.makeText(ImageSelectionActivity.this, "Please Select All Image", Toast.LENGTH_SHORT).show();
                                            }
                                            selectedPaths = null;
                                        }
                                        else {
                                            new CropOptionDialog(ImageSelectionActivity.this, selectedPaths, height, width, selectedSeq, fromStore, uniqueId, slideShow).show();
                                        }
                                    } else {
                                        // Outside slideshow mode, the crop activity receives the
                                        // paths, their indexes and the target size, both as
                                        // separate extras and as the array [height, width].
                                        Intent intent = new Intent(ImageSelectionActivity.this, SampleCropSlideshowActivity.class);
                                        intent.putExtra("path", selectedPaths);
                                        intent.putExtra("seq", selectedSeq);
                                        intent.putExtra("height", height);
                                        intent.putExtra("width", width);
                                        intent.putExtra("hw", new int[]{height, width});
                                        intent.putExtra("isFromStore", fromStore);
                                        intent.putExtra("UniqueIDNo", uniqueId);
                                        intent.putExtra("isVideoModel", videoModel);
                                        startActivity(intent);
                                    }
                                }
                            }
                            // Reset so the next apply builds its path list from an empty start.
                            selectedPaths = null;
                        } else {
                            // Every selected image already has a crop at this point; the "drip"
                            // template still asks for all images, and other templates send the
                            // kept crops to Unity.
                            if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("drip")) {
                                Toast.makeText(ImageSelectionActivity.this, "Please Select All Image", Toast.LENGTH_SHORT).show();
                            } else {

                                sendSelectionToUnity();
                            }
                        }
                    } else {
                        // For other cut modes the joined uncropped paths go straight to Unity
                        // without a crop step.
                        UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", selectedPaths);
                        selectedPaths = null;
                    }

                } else if (getApp(ImageSelectionActivity.this).getOriginalImageList().size() > MyApplication.maxRecentPhotos) {
                    int s = getApp(ImageSelectionActivity.this).getOriginalImageList().size();
                    int max = MyApplication.maxRecentPhotos;
                } else {
                    Toast.makeText(this, getString(R.string.selected) + MyApplication.maxRecentPhotos + getString(R.string.img), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(ImageSelectionActivity.this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setupTabs() {
        // Building the adapter also rebuilds and reorders tabKeys, so it must exist before the
        // pager and tabs are set up.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), ImageSelectionActivity.this);

        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter's page titles, so the custom tab
        // views can only be set after this call.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
    }

    // Moves the well-known buckets to the front of the tab list
    public void orderTabKeys() {
        // i is the next front position. With keys [x, all, camera] and both ids set, the list
        // becomes [all, camera, x]. The last two inserts use the same index, so when both are set
        // the download bucket ends up just before the screenshot bucket.
        int i = 0;
        if (MyApplication.allBucketsKey != null) {
            tabKeys.remove(MyApplication.allBucketsKey);
            tabKeys.add(i, MyApplication.allBucketsKey);
            i++;
        }
        if (MyApplication.cameraBucketId != null) {
            tabKeys.remove(MyApplication.cameraBucketId);
            tabKeys.add(i, MyApplication.cameraBucketId);
            i++;
        }
        if (MyApplication.whatsappBucketId != null) {
            tabKeys.remove(MyApplication.whatsappBucketId);
            tabKeys.add(i, MyApplication.whatsappBucketId);
            i++;
        }
        if (MyApplication.xenderBucketId != null) {
            tabKeys.remove(MyApplication.xenderBucketId);
            tabKeys.add(i, MyApplication.xenderBucketId);
            i++;
        }
        if (MyApplication.screenshotBucketId != null) {
            tabKeys.remove(MyApplication.screenshotBucketId);
            tabKeys.add(i, MyApplication.screenshotBucketId);
        }
        if (MyApplication.downloadBucketId != null) {
            tabKeys.remove(MyApplication.downloadBucketId);
            tabKeys.add(i, MyApplication.downloadBucketId);
        }
    }

    /**
     * Refreshes the whole thumbnail strip and the title, counter and done button from the slots.
     * The strip is fully redrawn here, unlike the remove-and-insert in bindListeners.
     */
    @Override
    public void onItemClick(View view, Object object) {
        try {
            thumbAdapter.notifyDataSetChanged();
            Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(scrollPosition);
            int count = 0;
            for (Uri u : checkedUris) {
                if (u != null) {
                    count++;
                }
            }
            if (count != 0) {
                titleText.setText(getResources().getString(R.string.select_image) + " ( " + count + " ) ");
            } else {
                titleText.setText(getResources().getString(R.string.select_image));
            }
            if (slideShow || photoCollage) {
                if (maxImages != 50) {
                    countText.setVisibility(View.VISIBLE);
                    String text = count + "/" + maxImages;
                    countText.setText(text);
                } else {
                    countText.setVisibility(View.GONE);
                }
            } else {
                countText.setVisibility(View.GONE);
            }
            if (count != 0) {
                doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
            } else {
                doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the slots and fills them with any images picked before, then creates the adapters, so
     * their first draw shows the earlier selection.
     */
    public final void init() {
        tabKeys = new ArrayList<>(app.getImagesByBucket().keySet());
        // One slot per image that may be picked
        for (int i = 0; i < maxImages; i++) {
            checkedUris.add(null);
        }
        try {
            // In slideshow mode, earlier images beyond the limit are ignored. The strip scrolls to
            // the last earlier image, or to the last slot when all slots are filled: a limit of 5
            // with 3 earlier images gives 2.
            if (slideShow) {
                for (int i = 0; i < app.getOriginalImageList().size(); i++) {
                    if (maxImages > i) {
                        if (getApp(this).getOriginalImageList().size() == maxImages) {
                            scrollPosition = maxImages - 1;
                        } else {
                            scrollPosition = i;
                        }
                        checkedUris.set(i, app.getOriginalImageList().get(i).uri);
                    }
                }
            } else {
                // In the other modes the strip scrolls to the first empty slot, which is the count
                // of earlier images: 3 images under a limit of 5 give 3, and 5 or more give 4.
                for (int i = 0; i < app.getOriginalImageList().size() && i < maxImages; i++) {

                    if (getApp(this).getOriginalImageList().size() >= maxImages) {
                        scrollPosition = maxImages - 1;
                    } else {
                        scrollPosition = app.getOriginalImageList().size();
                    }
                    checkedUris.set(i, app.getOriginalImageList().get(i).uri);
                }
            }
        } catch (Exception e) {
            // If filling throws, the fill is redone with the non-slideshow rule.
            for (int i = 0; i < app.getOriginalImageList().size() && i < maxImages; i++) {

                if (getApp(this).getOriginalImageList().size() >= maxImages) {
                    scrollPosition = maxImages - 1;
                } else {
                    scrollPosition = app.getOriginalImageList().size();
                }
                checkedUris.set(i, app.getOriginalImageList().get(i).uri);
            }
            e.printStackTrace();
        }

        int count = 0;
        for (Uri u : checkedUris) {
            if (u != null) {
                count++;
            }
        }
        if (count != 0) {
            titleText.setText(getResources().getString(R.string.select_image) + " ( " + count + " ) ");
        } else {
            titleText.setText(getResources().getString(R.string.select_image));
        }
        if (slideShow || photoCollage) {
            if (maxImages != 50) {
                countText.setVisibility(View.VISIBLE);
                String text = count + "/" + maxImages;
                countText.setText(text);
            } else {
                countText.setVisibility(View.GONE);
            }
        } else {
            countText.setVisibility(View.GONE);
        }
        if (count != 0) {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        }
        galleryAdapter = new CategoryAdapter(this);
        // The selected-folder adapter receives the done button.
        selectedAdapter = new FolderImageAdapter(this, doneButton);
        // Horizontal, non-reversed layout for the thumbnail strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        thumbAdapter = new ThumbnailAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(thumbAdapter);
    }

    // Wraps the default delegate once and reuses it
    @Override
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new DelegateWrapper(super.getDelegate());
        }
        return delegate;
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
        MyApplication.getInstance().activeTabName = "";
        // When no creation is running, Unity's loading panel is hidden. While one is running, the
        // shared selection and crops are cleared, so the discarded picks do not reach the next
        // screen.
        if (!MyApplication.isCreationRunning) {
            UnityPlayer.UnitySendMessage("TemplateLoader", "DeactivateLoadingPanel", "");
            finish();
        } else {
            MyApplication.getInstance().getOriginalImageList().clear();
            MyApplication.cropPathMap.clear();
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_activity_aper);

        setupNativeAd();

        try {
            // Any failure in refreshing the Unity activity is logged and does not stop this screen
            // from opening.
            MyApplication.getInstance().unityPlayerActivity.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored statically so sendSelectionToUnity can finish this screen once the images have
        // been handed on.
        MyApplication.imageSelectionActivity = this;
        app = MyApplication.getInstance();
        try {
            // NoOfImages is first read as a string. If it was stored as an int, getStringExtra
            // returns null and parseInt throws, so the catch reads it as an int with a default of
            // 1: the string "4" and the int 4 both give 4.
            maxImages = Integer.parseInt(getIntent().getStringExtra("NoOfImages"));
            fromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueId = getIntent().getStringExtra("UniqueIDNo");
            videoModel = getIntent().getBooleanExtra("isVideoModel", false);
            slideShow = getIntent().getBooleanExtra("isSlideShow", false);
            photoCollage = getIntent().getBooleanExtra("isPhotoCollage", false);
        } catch (Exception e) {
            maxImages = getIntent().getIntExtra("NoOfImages", 1);
            fromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueId = getIntent().getStringExtra("UniqueIDNo");
            videoModel = getIntent().getBooleanExtra("isVideoModel", false);
            slideShow = getIntent().getBooleanExtra("isSlideShow", false);
            photoCollage = getIntent().getBooleanExtra("isPhotoCollage", false);
        }
        // finishSelection and the done button read the limit from this shared static, not from
        // maxImages.
        MyApplication.maxRecentPhotos = maxImages;
        fromPreview = getIntent().hasExtra("extra_from_preview");

        // The intent key is "hight", exactly as spelled here.
        height = getIntent().getIntExtra("hight", 640);
        width = getIntent().getIntExtra("width", 520);
        cutMode = getIntent().getIntExtra("isCut", 0);

        initViews();

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ImageSelectionActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
        }
        // LoadImagesTask dismisses this dialog and then sets the field to null.
        progressDialog.show();

        new LoadImagesTask().execute();

    }

    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            // Reloads the buckets after a return to this screen so images added elsewhere show up
            // in the grid.
            new RefreshTask().execute();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // System UI is hidden again each time the window regains focus.
            MyApplication.getInstance().hideSystemUi(ImageSelectionActivity.this);
        }
    }

    /**
     * Requests both native ads when neither is cached, then shows one only when the
     * "native_select_image_on_off" config value is "on" and the network is up; otherwise the
     * container is hidden.
     */
    public void setupNativeAd() {

        if (MyApplication.getInstance().selectImageHighFlowAd == null &&
                MyApplication.getInstance().selectImageNormalAd == null) {
            MyApplication.getInstance().loadHighFlowNativeAdForImageSelect(ImageSelectionActivity.this);
            MyApplication.getInstance().loadNativeAdForImageSelect(ImageSelectionActivity.this);
        }

        nativeAdContainer = findViewById(R.id.llNativeAdContainerForApero);

        if (AppConfig.getInstance(ImageSelectionActivity.this).
                getString("native_select_image_on_off", "on").
                equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(this)) {
            Logger2.log("NativeAdsImgSelect", "NATIVE_SELECT_IMAGE_ON_OFF : on");


            Logger2.log("NativeAdsImgSelect", "=====Native Ads For Lang=====");

            // The high-floor ad wins when it is loaded and its status is "1". The normal ad is
            // shown only when it is loaded, the high status is "0" and the normal status is "1".
            if (MyApplication.getInstance().selectImageHighFlowAd.adLoaded &&
                    MyApplication.getInstance().selectImageHighStatus.equalsIgnoreCase("1")) {


                Logger2.log("NativeAdsImgSelect", "=====High Floor Native Ads For Lang Display=====");

                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(MyApplication.getInstance().selectImageHighFlowAd.getAdView());


            } else if (MyApplication.getInstance().selectImageNormalAd.adLoaded &&
                    MyApplication.getInstance().selectImageHighStatus.equalsIgnoreCase("0") &&
                    MyApplication.getInstance().selectImageNormalStatus.equalsIgnoreCase("1")) {

                Logger2.log("NativeAdsImgSelect", "=====Normal Native Ads For Lang Display=====");

                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(MyApplication.getInstance().selectImageNormalAd.getAdView());


            } else {

                Logger2.log("NativeAdsImgSelect", "=====Native Ads Not Loaded, wait for display=====");

                // With no ad ready, the container is handed to the app object instead of being
                // filled here.
                MyApplication.getInstance().selectImageAdContainer = nativeAdContainer;

            }


        } else {
            nativeAdContainer.setVisibility(View.GONE);
            Logger2.log("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : Off");
        }

    }

    /**
     * These static accessors give the anonymous listener and inner task classes a named way to
     * reach the activity's fields.
     */
    public static MyApplication getApp(ImageSelectionActivity activity) {
        return activity.app;
    }

    public static FolderImageAdapter getSelectedAdapter(ImageSelectionActivity activity) {
        return activity.selectedAdapter;
    }

    public static ThumbnailAdapter getThumbAdapter(ImageSelectionActivity activity) {
        return activity.thumbAdapter;
    }

    /**
     * Reloads the bucket data after a resume and redraws only the visible tab's grid; tabKeys and
     * the pager adapter are left as they were built.
     */
    public class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImageSelectionActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {

            getApp(ImageSelectionActivity.this).loadImageBuckets();

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dismiss is skipped while finishing; an IllegalArgumentException from a
                // detached window stops the rest of the update.
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            try {
                if (isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (viewPager != null) {
                    Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                    if (f != null) {
                        ImageGridFragment imageGridFragment = (ImageGridFragment) f;
                        if (imageGridFragment.adapter != null) {
                            imageGridFragment.adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared so the next RefreshTask creates a new dialog for the current window.
                progressDialog = null;
            }
        }
    }

    /**
     * Performs the first bucket load that onCreate starts, then builds the screen or leaves it.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            getApp(ImageSelectionActivity.this).loadImageBuckets();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // init, bindListeners and setupTabs must run in this order. An empty or null
                // bucket map, or any exception during setup, is treated as "no images" and closes
                // the screen through onBackPressed.
                if (getApp(ImageSelectionActivity.this).getImagesByBucket() != null && getApp(ImageSelectionActivity.this).getImagesByBucket().size() > 0) {
                    findViewById(R.id.llBottomPanel).setVisibility(View.VISIBLE);
                    init();
                    bindListeners();
                    setupTabs();
                } else {
                    findViewById(R.id.llBottomPanel).setVisibility(View.GONE);
                    Toast.makeText(ImageSelectionActivity.this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } catch (Exception e) {
                findViewById(R.id.llBottomPanel).setVisibility(View.GONE);
                Toast.makeText(ImageSelectionActivity.this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
                onBackPressed();
                e.printStackTrace();
            }
            try {
                // Dismisses the dialog shown in onCreate; it is set to null afterwards so
                // RefreshTask creates its own.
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


    /**
     * Each tab is a gallery bucket: its title and tab view come from the bucket's first image, and
     * its page is an ImageGridFragment for that key.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            // Rebuilds tabKeys from the bucket map, sorts it without regard to case, then pins the
            // known buckets to the front: ["b", "A", "c"] sorts to ["A", "b", "c"].
            tabKeys = new ArrayList<>(getApp(ImageSelectionActivity.this).imagesByBucket.keySet());
            Collections.sort(tabKeys, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    // A null key compares equal to any key, so it stays where the sort finds it
                    // relative to the others.
                    if (s1 != null && s2 != null) {
                        try {
                            return s1.compareToIgnoreCase(s2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                }
            });
            orderTabKeys();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // An empty bucket or a bad position makes get(0) throw, and the title falls back
                // to "UnKnown".
                return getApp(ImageSelectionActivity.this).getImagesForBucket(tabKeys.get(position)).get(0).bucketName;
            } catch (Exception e) {
                e.printStackTrace();
                return "UnKnown";
            }

        }

        /**
         * Unlike getPageTitle this has no fallback, so an empty bucket throws out of setupTabs,
         * which LoadImagesTask catches and treats as no images found.
         */
        public View createTabView(int position) {
            // Inflated with no parent because TabLayout attaches the view when it is set as the
            // tab's custom view.
            View v = LayoutInflater.from(ImageSelectionActivity.this).inflate(R.layout.tab_category_items_new_gallry, null);
            TextView name = (TextView) v.findViewById(R.id.txt_theme_name);
            name.setText(getApp(ImageSelectionActivity.this).getImagesForBucket(tabKeys.get(position)).get(0).bucketName);
            return v;
        }

        @Override
        public int getCount() {
            // The page count follows tabKeys, so the list must not change while the pager holds
            // this adapter.
            return tabKeys.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the position's tag exists
            // yet; otherwise it reuses the fragment it already has.
            ImageGridFragment fragment = ImageGridFragment.newInstance(tabKeys.get(position));
            return fragment;
        }
    }
}
