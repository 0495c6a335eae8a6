/*
 * Feeds the home screen's vertical list from the fragment's category rows: a row named "dummy"
 * becomes an ad row, any other becomes a category row with a horizontal list of story items parsed
 * from bundled model JSON. One native ad is requested when the adapter is built, and its single
 * view is moved into whichever ad row is bound. Category rows rebuild their item list on every
 * bind, mark which items already have their files on disk, and open the see-all screen on the
 * matching tab.
 */
package app.homeads;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import ads.AdManager;
import config.AdConfig;
import app.home.HomeFragment;
import app.listener.AdLoadCallback;
import model.Category;
import app.model.PhotoStoryItem;
import app.util.AssetFileStore;
import app.util.Logger2;
import app.util.PrefsManager;

public class HomeNativeAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder > {

    /**
     * Passed unchanged to each row's QuasaTixAdapter.
     */
    public int type;
    public LinearLayoutManager layoutManager;
    /**
     * Holds the items of the most recently bound category row; every bind replaces it, and
     * refreshItemStatuses works on whatever it holds.
     */
    public ArrayList<PhotoStoryItem> items;
    public HomeFragment  fragment;
    /**
     * Inflated once, on the first successful load, and reused for every ad row, so it sits in at
     * most one row at a time.
     */
    public NativeAdView nativeAdView;
    /**
     * Null before a load succeeds and after a failure; ad rows are left as they are while it is
     * null.
     */
    public NativeAd nativeAd;

    public HomeNativeAdapter( HomeFragment  fragment, int type ) {
        this.fragment = fragment;
        this.type = type;
        // The request starts at construction, so the callback can arrive after rows are already
        // bound.
        loadAd();
    }

    public void loadAd( ) {
        try {
            String nativeAdUnitId =  "ca-app-pub-0000000000000000/0000000000";

            // AdConfig.useTestAds swaps in the other unit id.
            if(AdConfig.useTestAds) {
                nativeAdUnitId =  "ca-app-pub-3940256099942544/2247696110";
            }

            AdManager.getInstance().loadNativeAd(MyApplication.getInstance(), nativeAdUnitId, new AdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // A failure drops any earlier ad and starts a new request at once, again on
                    // each failure.
                    super.onAdFailedToLoad(error);
                    nativeAd = null;
                    loadAd();
                }

                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    Logger2.log("HomeNative", "onUnifiedNativeAdLoaded");
                    // Qualified because the callback parameter has the same name as the field.
                    HomeNativeAdapter.this.nativeAd = nativeAd;
                    // Kept across reloads, so a later ad fills the same inflated layout.
                    if (nativeAdView == null) {
                        nativeAdView = (NativeAdView) LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.native_ad_view_large_card, null);
                    }
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks watched bundles and checks whether each item's files are present on disk.
     */
    public final void refreshItemStatuses() {
        // Does nothing until a category row has been bound and filled items.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                String arr_watch_ads;
                String str_watch_ads = "";
                String[] watch_ads = null;
                // The preference is read on every pass; an empty value leaves watch_ads null, so
                // no item changes lock status.
                arr_watch_ads = PrefsManager.getInstance(fragment.getContext()).getString("pref_key_watch_bundle_ads", str_watch_ads);

                if (!arr_watch_ads.equals("")) {
                    try {
                        // The backslash makes the regex take the placeholder's leading character
                        // literally.
                        watch_ads = arr_watch_ads.split("\\" + MyApplication.emptyPlaceholder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (watch_ads != null) {
                    // A substring test on the joined text: entries a and b give "[a, b]", so a
                    // name found anywhere in that text matches.
                    if (Arrays.toString(watch_ads).contains(items.get(i).getName())) {
                        items.get(i).setLockStatus("0");
                    }
                }
                // Particle items need several media files; others need only their folder and
                // thumbnail.
                if (items.get(i).getType().equalsIgnoreCase("particle")) {
                    if (items.get(i).getStyle().equalsIgnoreCase("with_img")) {
                        try {
                            // All four files must exist, or the item counts as not downloaded.
                            if (
                                    new File(items.get(i).getThumbPath()).exists()
                                            && new File(items.get(i).getAudioPath()).exists()
                                            && new File(items.get(i).getVideoPath()).exists()
                                            && new File(items.get(i).getImagePath()).exists()
                            ) {
                                items.get(i).setDownloaded(true);
                            } else {
                                items.get(i).setDownloaded(false);
                            }

                        } catch (Exception e) {
                            // Any exception, for instance a null path making new File throw, also
                            // counts as not downloaded.
                            e.printStackTrace();
                            items.get(i).setDownloaded(false);
                        }
                    } else {
                        try {
                            // Same as above but without the audio file.
                            if (
                                    new File(items.get(i).getThumbPath()).exists()
                                            && new File(items.get(i).getVideoPath()).exists()
                                            && new File(items.get(i).getImagePath()).exists()
                            ) {
                                items.get(i).setDownloaded(true);
                            } else {
                                items.get(i).setDownloaded(false);
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            items.get(i).setDownloaded(false);
                        }
                    }
                } else {
                    try {
                        // Both the folder and the thumbnail must exist.
                        if (
                                new File(items.get(i).getFolderPath()).exists()
                                        && new File(items.get(i).getThumbPath()).exists()
                        ) {
                            items.get(i).setDownloaded(true);
                        } else {
                            items.get(i).setDownloaded(false);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        items.get(i).setDownloaded(false);
                    }
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Logger2.log("HomeNative", " position : " + position);
        Logger2.log("HomeNative", " Category : " + fragment.items.get(position).getName());
        // Same case-insensitive test as getItemViewType, so a "dummy" row always holds an
        // AdViewHolder.
        if (fragment.items.get(position).getName().equalsIgnoreCase("dummy")) {
            try {
                // With no ad loaded yet the row is left as it is.
                if (nativeAd != null) {
                    ((AdViewHolder) holder).adContainer.setVisibility(View.VISIBLE);
                    Logger2.log("HomeNative", "unifiedNativeAd position : " + position);
                    // A view can have only one parent, so it is detached from the row it was last
                    // shown in before being added here.
                    if (nativeAdView.getParent() != null) {
                        ((LinearLayout) nativeAdView.getParent()).removeView(nativeAdView);
                    }
                    ((AdViewHolder) holder).adContainer.removeAllViews();
                    ((AdViewHolder) holder).adContainer.addView(nativeAdView);
                    AdManager.getInstance().showNativeAd(nativeAd, nativeAdView);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            Category category = fragment.items.get(position);
            // See-all's tabs are Trending, then these categories without the ad rows
            int tab = position + 1;
            // Example: rows [A, dummy, B] at position 2 give tab 3, minus one ad row before it, so
            // tab 2 (Trending 0, A 1, B 2).
            for (int r = 0; r < position; r++) if (fragment.items.get(r).getName().equalsIgnoreCase("dummy")) tab--;
            // A final copy is needed because the listener can only capture an effectively final
            // value and tab is changed in the loop.
            final int seeAllTab = tab;
            ((CategoryViewHolder) holder).titleView.setText(category.getName());
            ((CategoryViewHolder) holder).seeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds one to the application's remainingAdDelay count each time see-all is
                    // tapped.
                    MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                    PrefsManager.getInstance(fragment.getActivity()).putString("pref_story_new_tag", "1");
                    // The static field hands the tab index to the see-all screen.
                    MyApplication.pendingActionIndex = seeAllTab;
                    MyApplication.getInstance().viewMode = "S";
                    fragment.getActivity().startActivity(new Intent(fragment.getActivity(), QuasaTixSeeallActivity.class));
                }
            });

            items = new ArrayList<>();
            // The category's JSON is read and parsed again on every bind, including when the row
            // scrolls back into view.
            items = AssetFileStore.parseTransitionItems(AssetFileStore.readQuasaTixModelJson(category.getName()),fragment.getContext(),"1");
            // Statuses are refreshed before the list is handed to the row adapter, so it shows the
            // current lock and download state.
            refreshItemStatuses();
            // A LayoutManager can be attached to only one RecyclerView, so each row bind needs a
            // fresh one.
            layoutManager = new LinearLayoutManager(fragment.getContext(), RecyclerView.HORIZONTAL, false);
            // The row adapter gets the same tab index as the see-all button.
            QuasaTixAdapter adapter = new QuasaTixAdapter(fragment,type, items,seeAllTab,category.getName());
            ((CategoryViewHolder) holder).itemsList.setNestedScrollingEnabled(false);
            ((CategoryViewHolder) holder).itemsList.setLayoutManager(layoutManager);
            ((CategoryViewHolder) holder).itemsList.setAdapter(adapter);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1 is the ad type returned by getItemViewType; any other value builds a category row.
        if (viewType == 1) {
            View adLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_layout_large,parent,false);
            return new AdViewHolder(adLayoutView);
        } else {
            View catLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_row_layout_photo_story_category,parent,false);
            return new CategoryViewHolder(catLayoutView);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the fragment's category rows, ad rows included, not the items of one row.
        return fragment.items.size();
    }


    @Override
    public int getItemViewType(final int position) {
        if (fragment.items.get(position).getName().equalsIgnoreCase("dummy")) {
            return 1;
        } else {
            return 0;
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout adContainer;
        public ShimmerFrameLayout shimmerContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.llNativeAdContainerForHome);
            shimmerContainer = itemView.findViewById(R.id.shimmer_container_native);
            // The shimmer starts as soon as the holder is created, before any ad is known.
            shimmerContainer.startShimmer();
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public RecyclerView itemsList;
        public LinearLayout seeAllButton;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_photo_story_categoty_name);
            itemsList = itemView.findViewById(R.id.rcv_photo_story_item);
            // A LinearLayout that serves as the click target for the see-all action.
            seeAllButton = itemView.findViewById(R.id.txt_see_all_category);
        }
    }
}
