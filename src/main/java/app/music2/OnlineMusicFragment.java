/*
 * Hosts the online music screen: a tab strip and pager with one CategoryTabFragment per category.
 * Categories come from cached JSON. When nothing is cached, one network fetch is made and its
 * callback rereads the cache; failures end on a retry layout. When hidden, the fragment stops the
 * shared MusicPlayer and clears the playing row's look. initViews runs before initData because
 * loading touches the loading and retry layouts, and setupViewPager runs only after categories is
 * filled.
 */
package app.music2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.viewcustom.Indicator;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.videoeditor.musicvideo.statusmaker.R;

import model.Category;
import androidx.core.content.ContextCompat;
import app.song.MusicPlayer;
import app.util.AssetFileStore;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineMusicFragment extends Fragment {
    public View rootView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Context context;
    public ThemeJsonParser jsonParser;
    public ArrayList<Category> categories;
    public RelativeLayout loadingView;
    public LinearLayout retryLayout;
    public Button retryButton;

    /**
     * The pager itself is looked up later, in setupViewPager.
     */
    public final void initViews() {
        loadingView = rootView.findViewById(R.id.rl_load_sound_activity);
        retryLayout = rootView.findViewById(R.id.llt_retry);
        retryButton = rootView.findViewById(R.id.btn_retry);
        tabLayout = rootView.findViewById(R.id.tab_layout);
    }

    public final void initData() {
        jsonParser = new ThemeJsonParser();
        loadCategories(true);
    }

    /**
     * isFirstTime allows at most one fetch. The fetch callbacks call back here with false, so a
     * missing cache then shows the retry layout instead of fetching again. If parsing returns
     * null, the pager is not built and the retry layout is shown.
     */
    public final void loadCategories(boolean isFirstTime) {

        String jsonString = AssetFileStore.getCategoryJson();
        if (jsonString != null) {
            ArrayList<Category> categoryArrayList = AssetFileStore.parseCategories(jsonString);
            // A new list is made each time, so a successful retry does not keep categories from an
            // earlier load.
            categories = new ArrayList<>();
            categories.clear();
            if (categoryArrayList != null) {
                categories.addAll(categoryArrayList);
                setupViewPager();
            } else {
                loadingView.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        } else if (isFirstTime) {
            fetchCategories();
        } else {
            loadingView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    public static OnlineMusicFragment newInstance() {
        return new OnlineMusicFragment();
    }

    /**
     * stop can throw when the player is in a state that does not allow it. That exception is
     * ignored, and release still runs in finally.
     */
    public void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ex) {
            } finally {
                mediaPlayer.release();
            }
        }
    }

    public void resetSelectedMusic() {
        // -1 means no track is playing; onCreateView resets both indices to -1.
        if (MusicPlayer.playingTabIndex != -1) {
            try {
                // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>"
                CategoryTabFragment fragment1 = (CategoryTabFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + MusicPlayer.playingTabIndex);
                if (fragment1 == null || MusicPlayer.playingIndex == -1 || fragment1.recyclerView.getLayoutManager() == null) {
                    return;
                }
                // Child views exist only for visible rows, so the adapter position is shifted by
                // the first visible position. For example, playingIndex 7 with row 5 first on
                // screen gives child 2. A row that is off screen gives null, and the method
                // returns.
                View anotherRating = fragment1.recyclerView.getChildAt(MusicPlayer.playingIndex - ((LinearLayoutManager) fragment1.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                if (anotherRating == null) {
                    return;
                }
                // Restores the unselected cover, the play icon, the button background and the
                // hidden indicator on that row.
                try {
                    ((ImageView) anotherRating.findViewById(R.id.img_content)).setSelected(false);
                    ((ImageView) anotherRating.findViewById(R.id.img_play_pause)).setImageResource(R.drawable.music_ic_play);
                    ((TextView) anotherRating.findViewById(R.id.txt_use_music)).setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                    ((Indicator) anotherRating.findViewById(R.id.indicator)).setVisibility(View.GONE);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is hidden, the shared player is stopped and released first, then the
        // playing row is reset.
        if (!isVisibleToUser) {
            try {
                releasePlayer(MusicPlayer.mediaPlayer);
                resetSelectedMusic();
            } catch (Exception e10) {
                e10.printStackTrace();
            }
        }
    }

    public final void fetchCategories() {
        // The language list comes from preferences, with "1,20" as the default; the other request
        // values are fixed.
        RetrofitClient.createV4Client(context).create(RetrofitClient.ApiInterface.class).doGetUserList("5", "0", PrefsManager.getInstance(context).getString("pref_key_language_list", "1,20"), "2018-10-08 22:26:23").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                // All work is skipped once the fragment is detached, since loadCategories touches
                // its context and views.
                if (context != null && isAdded()) {
                    if (!response.isSuccessful()) {
                        // An unsuccessful response rereads the cached JSON with false, so the
                        // retry layout appears if it is missing.
                        loadCategories(false);
                        return;
                    }

                    try {
                        Gson gson = new Gson();
                        // Gson turns the body back into text so org.json can parse it. A
                        // JSONException is only logged, and the cache is still reread below.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                        jsonParser.parseNewReleaseResponse(jsonObject, context);

                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    loadCategories(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context != null && isAdded()) {
                    loadCategories(false);
                }
            }
        });
    }

    public void setupViewPager() {
        viewPager = rootView.findViewById(R.id.viewpager);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager(), context);
        PageChangeListener pageChangeListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A limit equal to the category count keeps every tab's fragment alive, so
        // resetSelectedMusic can find the playing tab by its tag.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates the tabs from getPageTitle, so the custom views can only be
        // set after it.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_music_main, container, false);
        // Static play state is cleared on each new view, so resetSelectedMusic does nothing until
        // a track plays.
        MusicPlayer.playingIndex = -1;
        MusicPlayer.playingTabIndex = -1;
        initViews();
        initData();
        setupRetryButton();
        return rootView;
    }

    public final void setupRetryButton() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds one to the app-wide ad delay counter, whether or not the network
                // is up.
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                // With a network, the loading view is shown again and isFirstTime is true, which
                // allows one more fetch if the cache is still empty. Without one, the retry layout
                // stays visible.
                if (ThemeJsonParser.isNetworkAvailable(context)) {
                    loadingView.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadCategories(true);
                    return;
                }
                loadingView.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Stored in the static field shared by all tabs.
            CategoryTabFragment.currentPage = position;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public CategoryPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Guards against an empty or missing category list.
            if (categories == null || categories.size() <= 0) {
                return null;
            }
            // Each page gets its category name as the tab name and its position as the page index.
            return CategoryTabFragment.newInstance(categories.get(position).getName(), position);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        public View createTabView(int position) {
            // Inflated with no parent; the tab attaches it as its custom view.
            View view = LayoutInflater.from(OnlineMusicFragment.this.context).inflate(R.layout.tab_category_items_new, null);
            TextView textView = view.findViewById(R.id.txt_theme_name);
            textView.setText(categories.get(position).getName());
            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
