/*
 * Shows the home screen's category list, fetching it from network APIs only when stored home data
 * is missing or older than the app's refresh interval, and otherwise rebuilding it from local
 * files. onVisible and the retry button call loadHomeData with canCallApi true; network callbacks
 * and SaveHomeDataTask come back through startLoad with false, which keeps those reloads from
 * calling the APIs again. LoadHomeDataTask parses stored JSON into items off the main thread and
 * inserts ad placeholders, then setupRecycler binds the list or shows the retry screen. All paths
 * share the view fields found in onCreateView and the attached context.
 */
package app.home;

import config.AdConfig;
import config.AppConfig;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.example.musicvideophotoeditior.setting.SettingsActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import model.Category;

import org.json.JSONObject;

import app.util.AssetFileStore;
import app.util.DisplayUtils;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;

import app.homeads.HomeNativeAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base.BaseFragment;

public class HomeFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public LinearLayout retryLayout;

    @Override
    public void onVisible() {
        super.onVisible();
        // Every time the fragment becomes visible the spinner replaces the list, and only
        // LoadHomeDataTask or the retry screen hides the spinner again.
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.mainLayout.setVisibility(View.GONE);
        loadHomeData(true);
    }

    public RelativeLayout loadingLayout;
    public HomeNativeAdapter adapter;
    public ImageView creationButton;

    /**
     * Assigned on a background thread by LoadHomeDataTask and read on the main thread by
     * setupRecycler; it stays null until some load assigns it.
     */
    public ArrayList<Category> items;
    public RelativeLayout mainLayout;
    public ImageView settingsButton;

    public String pendingMessage = "";

    public Context context;

    public LinearLayout particleEffectLayout;
    public LinearLayout myCreationLayout;
    public TextView rateUsText;
    public FrameLayout createButton;

    public Button retryButton;
    public View rootView;

    /**
     * Must run after onCreateView has found every view, because each listener is set on a field
     * that is null before then.
     */
    public final void setClickListeners() {
        retryButton.setOnClickListener(v -> {
            // An offline tap only shows a toast and leaves the retry screen in place; nothing is
            // loaded.
            boolean connectivity = new ThemeJsonParser().checkInternet(context, false);
            if (!connectivity) {
                Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                AdConfig.log("MainScreenThemeInt", "No Internet Connection");
                return;
            }

            this.loadingLayout.setVisibility(View.VISIBLE);
            this.retryLayout.setVisibility(View.GONE);
            // Passing true lets loadHomeData call the APIs again if the cache is missing or stale.
            startLoad(this, true);
        });

        settingsButton.setOnClickListener(view -> {
            Intent intent = new Intent(context, SettingsActivity.class);
            startActivity(intent);
        });
        rateUsText.setOnClickListener(view -> {
            // The app-wide remainingAdDelay is raised by one before leaving for the store.
            MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
            openPlayStore(context);
        });
        creationButton.setOnClickListener(v -> {
            Intent intent = new Intent(context, MyCreation.class);
            startActivity(intent);
        });
        myCreationLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, MyCreation.class);
            startActivity(intent);
        });

        createButton.setOnClickListener(view -> {
            // These app-wide fields are all set before the gallery opens; NoOfImages is sent as
            // the string "8", not as an int.
            MyApplication.getInstance().defaultVideoFlag = "1";
            MyApplication.getInstance().creationSourceTag = "created_video_from_reels_btn";
            MyApplication.getInstance().sendAnalyticsEvent("Home_CreateReels_tap", new Bundle());
            MyApplication.getInstance().unityCallbackStatus = "null";
            MyApplication.isCreationRunning = true;
            MyApplication.getInstance().viewMode = "m";

            context.startActivity(new Intent(context, VideoImageGallaryActivity.class).putExtra("NoOfImages", "8"));
        });

        particleEffectLayout.setOnClickListener(view -> {
            Intent intent = new Intent(context, MaterialParticleEffectActivity.class);
            startActivity(intent);
        });
    }

    // Uses the cached home data unless it is older than the refresh interval.
    public final void loadHomeData(boolean canCallApi) {
        // Whether readQuasaTixJson returns data decides cached versus uncached here, while
        // LoadHomeDataTask also needs readHomeApiJson("home_data") before it will parse.
        if (AssetFileStore.readQuasaTixJson() != null) {
            long curMillis = System.currentTimeMillis();
            String currentTime = String.valueOf(curMillis);
            // With no stored time the fixed default string is used; either value must parse as a
            // long or parseLong throws NumberFormatException.
            String initTime = PrefsManager.getInstance(context).getString("pref_last_load_time_home", "1570007491990");

            Date crntDate = new Date(Long.parseLong(currentTime));
            Date prevDate = new Date(Long.parseLong(initTime));
            long difference = crntDate.getTime() - prevDate.getTime();

            // toHours truncates and the test is strictly greater: 7,199,999 ms gives 1 hour, so
            // with an interval of 1 the cache is used until the gap reaches 2 full hours.
            long diffInHours = TimeUnit.MILLISECONDS.toHours(difference);

            if (diffInHours > MyApplication.storyApiCallingInterval) {
                // canCallApi is false on the way back from a network result, so stale data is
                // shown rather than calling the APIs a second time.
                if (canCallApi) {
                    fetchMasterHomeData();
                    fetchUserListFirst();
                    fetchUserListSecond();
                } else {
                    this.retryLayout.setVisibility(View.GONE);
                    loadFromLocalCache();
                }
            } else {
                this.retryLayout.setVisibility(View.GONE);
                loadFromLocalCache();
            }
        } else {
            // With no cached data and no API call allowed, only the retry screen is left to show.
            if (canCallApi) {
                fetchMasterHomeData();
                fetchUserListFirst();
                fetchUserListSecond();
            } else {
                this.mainLayout.setVisibility(View.GONE);
                this.loadingLayout.setVisibility(View.GONE);
                this.retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only this call's success leads to a reload; the two user-list calls parse their results and
     * stamp the load time without reloading.
     */
    public final void fetchMasterHomeData() {
        RetrofitClient.createV7Client(context)
                .create(RetrofitClient.ApiInterface.class)
                .getMasterHomeData("5,66,68,20,70,69",
                        "5",
                        "17",
                        "5",
                        PrefsManager.getInstance(context).getString("pref_key_language_list", "1,20")
                ).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // A non-successful response does not save and reloads with canCallApi false, like
                // a failure.
                if (response.isSuccessful()) {
                    try {
                        // Saving and parsing happen in SaveHomeDataTask, whose onPostExecute
                        // reloads with canCallApi false whether or not the save succeeded.
                        new SaveHomeDataTask().execute(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    startLoad(HomeFragment.this, false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure the reload finds the old cache or, without one, shows the retry
                // screen.
                startLoad(HomeFragment.this, false);
            }
        });
    }

    public final void fetchUserListFirst() {
        RetrofitClient.createV4Client(getActivity())
                .create(RetrofitClient.ApiInterface.class)
                .doGetUserList("103", "0", "287", "2018-10-08 22:26:23")
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {
                            try {
                                // The Gson tree is written to a string and reparsed so the
                                // org.json-based ThemeJsonParser can read it.
                                JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                                new ThemeJsonParser().parseRandomThemes(json, getActivity());
                                // Stamping here restarts the refresh interval for loadHomeData,
                                // even though the home list itself comes from fetchMasterHomeData.
                                PrefsManager.getInstance(context).putString("pref_last_load_time_home",
                                        String.valueOf(System.currentTimeMillis()));
                            } catch (Exception e) {
                                // A parse failure is only printed; the load time is then not
                                // stamped by this call.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A failed user-list call reloads with canCallApi false too, so when all
                        // three calls fail, three reloads follow one refresh.
                        startLoad(HomeFragment.this, false);
                    }
                });
    }

    public final void fetchUserListSecond() {
        RetrofitClient.createV4Client(getActivity())
                .create(RetrofitClient.ApiInterface.class)
                .doGetUserList("104", "0", "288", "2018-10-08 22:26:23")
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response2) {

                        if (response2.isSuccessful()) {

                            try {
                                JSONObject json = new JSONObject(new Gson().toJson(response2.body()));
                                // Same handling as fetchUserListFirst except that the response
                                // goes to parseSearchThemes.
                                new ThemeJsonParser().parseSearchThemes(json, getActivity());
                                PrefsManager.getInstance(context).putString("pref_last_load_time_home",
                                        String.valueOf(System.currentTimeMillis()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        startLoad(HomeFragment.this, false);
                    }
                });
    }

    public final void setupRecycler() {
        if (this.items != null) {
            // Item size is the width left after 86 dp, divided by 2.5 and truncated: on a 1080 px
            // screen where 86 dp is 258 px, (1080 - 258) / 2.5 = 328.8, giving 328.
            int dimen = (int) ((DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 86.0F)) / 2.5);
            // The adapter gets the fragment itself and no list; the null check above is the only
            // guard on items.
            adapter = new HomeNativeAdapter(HomeFragment.this, dimen);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            // Reached when no load has assigned items, so the user is offered a retry instead of
            // an empty list.
            this.mainLayout.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.GONE);
            this.retryLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void openPlayStore(Context context) {
        // The store page is built from this app's own package name through the market scheme.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the intent start from any context, and CLEAR_TASK clears the task it opens
        // in.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listeners, preferences and both tasks use this field, so none of them may run before the
        // fragment is attached.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_main, container, false);
        recyclerView = rootView.findViewById(R.id.rcv_category_photo_story);
        retryLayout = rootView.findViewById(R.id.llt_retry);
        this.loadingLayout = rootView.findViewById(R.id.rl_loading_pager);
        this.mainLayout = rootView.findViewById(R.id.rltMainView);
        creationButton = rootView.findViewById(R.id.img_creation);
        settingsButton = rootView.findViewById(R.id.img_setting);
        particleEffectLayout = rootView.findViewById(R.id.lltParticleEffect);
        myCreationLayout = rootView.findViewById(R.id.lltMyCreation);
        createButton = rootView.findViewById(R.id.create_button);
        rateUsText = rootView.findViewById(R.id.txtRateFeedUs);
        retryButton = rootView.findViewById(R.id.btn_retry);
        AdConfig.print("Homefragment Call -->", " ");
        // Listeners are attached only after every view field above has been assigned.
        this.setClickListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        AdConfig.log("HomeFragment", "onPause  Call Homefragment");
        // wasPaused lets onResume skip the first resume and rebuild only after a real pause.
        wasPaused = true;
    }

    public boolean wasPaused = false;

    @Override
    public void onResume() {
        super.onResume();
        AdConfig.log("HomeFragment", "onResume Call Homefragment");

        if (wasPaused) {
            AdConfig.log("HomeFragment", "Bind Again Homefragment");
            wasPaused = false;
            // Coming back from a pause rebuilds from the local cache without checking staleness or
            // calling the APIs.
            loadFromLocalCache();
        }
    }


    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Parses off the main thread and binds on it; onPreExecute shows the spinner and onPostExecute
     * always hides it.
     */
    public class LoadHomeDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            HomeFragment.this.loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The home_data entry that SaveHomeDataTask writes must exist first, and the JSON
            // parsed into items comes from readQuasaTixJson.
            if (AssetFileStore.readHomeApiJson("home_data") != null) {
                try {
                    String json = AssetFileStore.readQuasaTixJson();
                    if (json != null) {
                        // items is replaced here on the background thread and read later on the
                        // main thread.
                        items = AssetFileStore.parseCategoriesWithImage(json);
                        // Placeholder entries mark the rows where native ads are shown.
                        if (AppConfig.getInstance(context).getString("native_home_on_off", "on").equalsIgnoreCase("on")
                                && ThemeJsonParser.isNetworkAvailable(context)) {
                            AdConfig.log("HomeNative", "Add Native At Position 3");
                            ArrayList<Category> arrayList = items;
                            // Each insert shifts later rows, so later positions count earlier
                            // placeholders: 10 categories get inserts at 3, 7 and 11, giving 13
                            // rows; exactly 3 categories append one placeholder at the end, which
                            // add allows.
                            if (arrayList != null && arrayList.size() >= 3) {
                                Category nativeModel = new Category();
                                nativeModel.setName("dummy");
                                items.add(3, nativeModel);
                            }
                            ArrayList<Category> arrayList2 = items;
                            if (arrayList2 != null && arrayList2.size() > 7) {
                                AdConfig.log("HomeNative", "Add Native At Position 7");
                                Category nativeModel = new Category();
                                nativeModel.setName("dummy");
                                items.add(7, nativeModel);
                            }
                            ArrayList<Category> arrayList3 = items;
                            if (arrayList3 != null && arrayList3.size() > 11) {
                                AdConfig.log("HomeNative", "Add Native At Position 11");
                                Category nativeModel = new Category();
                                nativeModel.setName("dummy");
                                items.add(11, nativeModel);
                            }
                            ArrayList<Category> arrayList4 = items;
                            if (arrayList4 != null && arrayList4.size() > 15) {
                                AdConfig.log("HomeNative", "Add Native At Position 15");
                                Category nativeModel = new Category();
                                nativeModel.setName("dummy");
                                items.add(15, nativeModel);
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When the app-wide unityPlayerActivity is unset, this starts UnityPlayerMainActivity
            // and finishes the host activity, yet the list is still bound below.
            if (MyApplication.getInstance().unityPlayerActivity == null) {
                try {
                    Intent intent = new Intent(context.getApplicationContext(), UnityPlayerMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            HomeFragment.this.retryLayout.setVisibility(View.GONE);
            HomeFragment.this.mainLayout.setVisibility(View.VISIBLE);
            HomeFragment.this.loadingLayout.setVisibility(View.GONE);
            // Binding happens even if parsing failed, and setupRecycler then shows the retry
            // screen for a null items.
            setupAdapter(HomeFragment.this);
        }
    }

    /**
     * Static route used by callbacks and tasks back into loadHomeData; it adds no checks.
     */
    public static void startLoad(HomeFragment fragment, boolean canCallApi) {
        fragment.loadHomeData(canCallApi);
    }

    /**
     * Saves the master response, parses its themes and stamps the load time in the background; a
     * failure at any step returns false, which onPostExecute does not read.
     */
    public class SaveHomeDataTask extends AsyncTask<JsonObject, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(JsonObject... params) {
            try {
                // A null body becomes the text null, which JSONObject rejects, so the task returns
                // false without saving.
                JSONObject json = new JSONObject(new Gson().toJson(params[0]));

                AssetFileStore.saveHomeApiJson(json.toString(),
                        "home_data");

                new ThemeJsonParser().parseThemeResponse(json);

                // The time is stamped only after saving and parsing both succeed, so a failed save
                // keeps the old load time.
                PrefsManager.getInstance(context).putString("pref_last_load_time_home",
                        String.valueOf(System.currentTimeMillis()));

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }


        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // With canCallApi false this ends on the new or old cache, or on the retry screen.
            startLoad(HomeFragment.this, false);
        }

    }

    public static void setupAdapter(HomeFragment fragment) {
        fragment.setupRecycler();
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public final void loadFromLocalCache() {
        // Each call starts a new task; it is used for fresh caches, stale caches without API
        // access and returns from a pause.
        new LoadHomeDataTask().execute();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
