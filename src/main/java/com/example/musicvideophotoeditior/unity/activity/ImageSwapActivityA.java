/*
 * Lets the user reorder the cropped images of the current project by dragging them in a two-column
 * grid. It then writes the new order back into MyApplication.cropPathMap and sends the ordered
 * crop paths to Unity. onCreate binds the views, fills the image lists from cropPathMap, builds
 * the grid with a drag helper, and then wires the toolbar and done button. Each drag asks the
 * adapter to swap two items, and releasing a drag refreshes the whole grid. Both back and done
 * increment MyApplication's remainingAdDelay before closing.
 */
package com.example.musicvideophotoeditior.unity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.particle.ImageSwapAdapter;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import androidx.appcompat.app.AppCompatDelegate;
import delegate.DelegateWrapper;

import app.model.CropItem;

import java.util.ArrayList;

public class ImageSwapActivityA extends AppCompatActivity {
    /**
     * Items shown in the grid, in their current order. init builds this list and the done button
     * reads it back.
     */
    public ArrayList<CropItem> selectedImages = new ArrayList<>();
    /**
     * Every cropPathMap entry that has a crop path, in map order. init appends to this list
     * without clearing it first.
     */
    public ArrayList<CropItem> allImages = new ArrayList<>();
    public RecyclerView imageList;
    public ImageButton doneButton;
    public Toolbar toolbar;
    @Nullable
    public DelegateWrapper delegate;
    /**
     * Drag-only callback. Items move in all four directions, and no swipe flags are set, so
     * onSwiped does nothing.
     */
    public ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }

        // Returning true accepts every move, which makes ItemTouchHelper call onMoved to carry out
        // the swap.
        public boolean onMove( RecyclerView recyclerView,  RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            return true;
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // Passes the holders' current adapter positions, not fromPos and toPos, to the
            // adapter's swap.
            adapter.swapItems(source.getAdapterPosition(), target.getAdapterPosition());
        }

        public void onSwiped( RecyclerView.ViewHolder source, int target) {
        }

        // When a drag ends the state returns to idle. The full refresh is posted to the list so it
        // runs after RecyclerView finishes handling the drop rather than during it.
        public void onSelectedChanged( RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE)
                imageList.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();

                    }
                });

        }
    };
    public ImageSwapAdapter adapter;

    /**
     * Collects the images that have a crop path and chooses which ones are shown. With the
     * isSlideshow extra, the count is capped at maxItemsPerPage parsed as an integer: a cap of 5
     * with 8 images keeps the first 5, and a cap of 10 with 3 images keeps all 3. Without the
     * extra, every image is shown. Either way the grid and drag helper are attached afterwards, so
     * bindViews must have run first.
     */
    public final void init() {
        if (selectedImages.size() > 0) {
            selectedImages.clear();
        }
        for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
            if (MyApplication.cropPathMap.get(i).getCropPath() != null) {
                allImages.add(MyApplication.cropPathMap.get(i));
            }
        }

        if (this.getIntent().hasExtra("isSlideshow")) {
            if (Integer.parseInt(MyApplication.getInstance().maxItemsPerPage) > allImages.size()) {
                selectedImages.addAll(allImages);
            } else if (Integer.parseInt(MyApplication.getInstance().maxItemsPerPage) <= allImages.size()) {
                for (int i = 0; i < Integer.parseInt(MyApplication.getInstance().maxItemsPerPage); i++) {
                    selectedImages.add(allImages.get(i));
                }
            } else {
                selectedImages.addAll(allImages);
            }
            this.setupRecycler();
            new ItemTouchHelper(this.dragCallback).attachToRecyclerView(this.imageList);
        } else {
            selectedImages.addAll(allImages);
            this.setupRecycler();
            new ItemTouchHelper(this.dragCallback).attachToRecyclerView(this.imageList);
        }

    }

    /**
     * Wraps the default delegate once, on the first request, and returns the same wrapper from
     * then on.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        if (this.delegate == null) {
            this.delegate = new DelegateWrapper(super.getDelegate());
        }

        return this.delegate;
    }

    /**
     * Closes the screen without calling super, after incrementing remainingAdDelay.
     */
    public void onBackPressed() {
        MyApplication.getInstance().remainingAdDelay++;
        this.finish();
    }

    /**
     * bindViews must come before init, which uses imageList, and before setupListeners, which uses
     * toolbar and doneButton.
     */
    public void onCreate( Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.setContentView(R.layout.activity_image_swap);
        this.bindViews();
        this.init();
        this.setupListeners();
    }

    /**
     * Re-applies the app's system UI hiding each time the window regains focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }

    }

    public final void setupListeners() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stays null until the first selected item with a crop path is appended.
                String orderedCropPaths = null;
                MyApplication.getInstance().remainingAdDelay++;

                try{
                    // Overwrites the cropPathMap slots that held the selected items in the new
                    // order; entries without a crop path and later slots keep their old items. If
                    // the map is shorter, the catch below closes the screen without telling Unity.
                    int slot = 0;
                    // Example: with map [A, (no path), B, C] and selection [C, A, B], slots 0, 2
                    // and 3 receive C, A and B.
                    for (int i = 0; i < selectedImages.size(); i++) {
                        while (MyApplication.cropPathMap.get(slot).getCropPath() == null) {
                            slot++;
                        }
                        MyApplication.cropPathMap.set(slot++, selectedImages.get(i));
                    }
                    // With an empty selection, nothing is sent to Unity and the screen stays open.
                    if (selectedImages.size() != 0) {
                        // Unity receives the reordered paths joined with '?'
                        for (int i = 0; i < selectedImages.size(); i++) {
                            // Example: paths p1, p2 and p3 become "p1?p2?p3". Items without a path
                            // are skipped.
                            if (selectedImages.get(i).getCropPath() != null) {
                                if (orderedCropPaths == null) {
                                    orderedCropPaths = selectedImages.get(i).getCropPath();
                                } else {
                                    orderedCropPaths = orderedCropPaths + "?" + selectedImages.get(i).getCropPath();
                                }
                            }

                        }
                        try {
                            // The value "particle" sends TemplateLoader.ChangeImages and hides the
                            // music player. Any other value sends
                            // LoadSlideshowBundle.reselectImage.
                            if (MyApplication.getInstance().pendingTemplatePath.equals("particle")) {
                                MyApplication.getInstance().isMusicPlayerVisible = false;
                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", orderedCropPaths);
                            } else {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", orderedCropPaths);
                            }
                        } catch (Exception e) {
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", orderedCropPaths);
                            e.printStackTrace();
                        }

                        ImageSwapActivityA.this.finish();
                    }
                }
                catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                    finish();
                }

            }
        });
    }

    /**
     * Must run before setupListeners and setupRecycler. The toolbar becomes the action bar here,
     * so getSupportActionBar returns it.
     */
    public final void bindViews() {
        this.imageList = this.findViewById(R.id.rv_images);
        this.toolbar = this.findViewById(R.id.aToolbar);
        this.doneButton = this.findViewById(R.id.img_btn_done);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Creates a new adapter on each call and shows it in a vertical grid of two columns.
     */
    public final void setupRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        this.adapter = new ImageSwapAdapter(this);
        this.imageList.setLayoutManager(layoutManager);
        this.imageList.setItemAnimator(new DefaultItemAnimator());
        this.imageList.setAdapter(this.adapter);
    }
}
