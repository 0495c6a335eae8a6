/*
 * Shows one category of particle bundles in a three-column grid, built from JSON read through
 * AssetFileStore. onAttach stores the host activity and context. onCreateView reads the category
 * and page from the arguments and finds the views. loadContent parses the JSON only while items is
 * empty and otherwise reuses the list. Before each adapter is made, updateParticleStates marks
 * each bundle as rewarded from a preference and as available from files on disk.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.base.BaseFragment;
import model.BundleInfo;
import app.util.AssetFileStore;
import app.util.DisplayUtils;
import app.util.PrefsManager;
import app.video.ui.ParticleAdapter;

public class ParticleFragment extends BaseFragment {

    public String categoryName;
    public MaterialParticleEffectActivity activity;
    public RelativeLayout loadingLayout;
    public RecyclerView recyclerView;
    /**
     * Stays -1 until readArguments finds a bundle.
     */
    public int pageIndex = -1;
    public Context context;
    /**
     * Starts empty, so the first refreshList reads the JSON.
     */
    public ArrayList<BundleInfo> items = new ArrayList<>();

    public boolean canLoadMore = true;
    public boolean isLoading = false;

    /**
     * Stores the category under "CategoryName" and the page under "ThisPage", the same keys
     * readArguments reads back.
     */
    public static ParticleFragment newInstance(String CatagoryName, int currentPage) {
        ParticleFragment fragment = new ParticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CategoryName", CatagoryName);
        bundle.putInt("ThisPage", currentPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An empty list triggers a read; otherwise the current items get a fresh adapter and the
     * spinner is hidden.
     */
    public void refreshList() {
        if (items != null && items.size() == 0) {
            loadItems();
        } else {
            setupRecycler();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null read changes nothing and leaves the spinner visible; otherwise items is refilled in
     * place with the parsed bundles and shown.
     */
    public void loadItems() {
        String NForBackString = AssetFileStore.readParticleJson(categoryName);

        if (NForBackString != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            items.addAll(AssetFileStore.parseThemes(NForBackString, activity));
            loadingLayout.setVisibility(View.GONE);
            setupRecycler();
        }
    }

    public final void readArguments(Bundle bundle) {
        if (bundle != null) {
            categoryName = bundle.getString("CategoryName");
            pageIndex = bundle.getInt("ThisPage");
        }
    }

    /**
     * Each bundle's key is looked up in the stored list of bundles unlocked by rewarded ads, and a
     * hit sets its reward count to "0". A bundle is available only when both its local sound file
     * and its encrypted file exist.
     */
    public final void updateParticleStates() {
        for (int i = 0; i < items.size(); i++) {
            String rewardedParticleNames = PrefsManager.getInstance(context).getString("pref_key_watch_bundle_particle_ads", "");
            String[] rewardedArray = null;
            if (!rewardedParticleNames.equals("")) {
                try {
                    // The separator gets a leading backslash so that the regex split takes a
                    // single special character literally.
                    rewardedArray = rewardedParticleNames.split("\\" + MyApplication.emptyPlaceholder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Arrays.toString gives text like "[k1, k2]", and the key is matched as a substring of
            // that text.
            if (rewardedArray != null && Arrays.toString(rewardedArray).contains(items.get(i).getKey())) {
                items.get(i).setRewardCount("0");
            }
            if (new File(items.get(i).getLocalSoundPath()).exists() && new File(items.get(i).getEncryptedPath()).exists()) {
                items.get(i).setAvailable(true);
            } else {
                items.get(i).setAvailable(false);
            }
        }
    }

    /**
     * States are refreshed first so the new adapter draws current flags; the grid has 3 columns
     * and a 4 dp gap above the first row.
     */
    public void setupRecycler() {
        updateParticleStates();
        ParticleAdapter adapter = new ParticleAdapter(activity, items);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new ParticleSpacingDecoration(DisplayUtils.dpToPx(context, 4.0F)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadContent() {
        refreshList();
    }

    /**
     * Only the top edge is offset, and only for adapter positions 0 to 2, which form the first row
     * of the three-column grid.
     */
    public class ParticleSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ParticleSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0 || position == 1 || position == 2) {
                outRect.top = spacing;    // Offset for the first grid row
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a MaterialParticleEffectActivity host; any other host throws
        // ClassCastException.
        activity = (MaterialParticleEffectActivity) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.particle_fragment_layout, container, false);
        // Arguments are read here, so categoryName stays null until the view is created.
        readArguments(getArguments());
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading_pager);
        recyclerView = (RecyclerView) view.findViewById(R.id.aRecyclerView);

        return view;
    }
}
