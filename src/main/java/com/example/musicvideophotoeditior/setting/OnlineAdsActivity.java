/*
 * Shows a vertical list of promoted apps, parsed from the JSON string that
 * AssetFileStore.readSlideshowJson("MoreApps") returns. onCreate binds the views, then loads and
 * parses that string, then wires the toolbar and retry listeners. parseAds turns each JSON object
 * into an AdsItem and records whether that package is installed on the device. showAds attaches an
 * AdsAdapter that reads the activity's shared ads list by position. Tapping a row or its button
 * launches the installed app, or otherwise opens the package's Play store page.
 */
package com.example.musicvideophotoeditior.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AssetFileStore;
import app.util.PrefsManager;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

import androidx.appcompat.app.AppCompatDelegate;
import delegate.DelegateWrapper;

import com.bumptech.glide.request.RequestOptions;

import model.AdsItem;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAdsActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    /**
     * Shared with AdsAdapter, which indexes it by adapter position; stays null until the first
     * successful load and is replaced wholesale on each later load.
     */
    public ArrayList<AdsItem> ads;
    public LinearLayout retryLayout;
    public RelativeLayout loadingLayout;
    public Button retryButton;
    public PrefsManager prefs;
    public DelegateWrapper delegate;


    /**
     * The order matters: loadAds, run from init, can call showAds, which uses loadingLayout and
     * recyclerView, so findViews must run first. setupListeners also needs toolbar and retryButton
     * to be bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_ads);

        findViews();
        init();
        setupListeners();
    }


    public final void findViews() {
        toolbar = findViewById(R.id.aToolbar);
        recyclerView = findViewById(R.id.rvAds);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        retryLayout = findViewById(R.id.llt_retry);
        retryButton = findViewById(R.id.btn_retry);
    }

    /**
     * If the string is null, ads keeps its previous value; if parsing yields an empty list, ads
     * becomes that empty list and the layouts keep whatever visibility they already have.
     */
    public final void loadAds() {
        String adsStr = AssetFileStore.readSlideshowJson("MoreApps");

        if (adsStr != null) {
            ads = parseAds(adsStr);
            if (ads != null && ads.size() > 0) {
                showAds();
            }
        }

    }

    /**
     * Never returns null. Objects are added in array order, and a JSONException stops the loop but
     * keeps everything parsed before it. For example, if the third object lacks "Theme_Name", the
     * first two items are returned.
     */
    public final ArrayList<AdsItem> parseAds(String adsStr) {
        ArrayList<AdsItem> ds = new ArrayList<>();
        PackageManager pm = getPackageManager();


        if (adsStr != null) {
            JSONArray adsArray = null;
            try {
                adsArray = new JSONArray(adsStr);

                for (int i = 0; i < adsArray.length(); i++) {
                    JSONObject obj = adsArray.getJSONObject(i);
                    AdsItem ads = new AdsItem();
                    ads.setBigThumbnail(obj.getString("Thumnail_Big"));
                    ads.setPackageName(obj.getString("Theme_Info"));
                    ads.setName(obj.getString("Theme_Name"));
                    ads.setSmallThumbnail(obj.getString("Thumnail_Small"));
                    // The "Theme_Info" value serves as the package name, and the install check
                    // runs once here at parse time; the adapter reads only this stored flag.
                    ads.setInstalled(isInstalled(obj.getString("Theme_Info"),pm));
                    ds.add(ads);

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }


        return ds;
    }

    /**
     * A fresh adapter is built on every call, so a successful retry rebinds the whole list from
     * the current ads field.
     */
    public final void showAds() {

        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);

        AdsAdapter adapter = new AdsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(OnlineAdsActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }


    public final void init() {
        prefs = PrefsManager.getInstance(OnlineAdsActivity.this);
        loadAds();
    }


    /**
     * Lazily creates a single DelegateWrapper around the framework delegate and returns it on
     * every later call. AppCompatActivity itself calls getDelegate during super.onCreate, before
     * this class's own setup runs, so the field cannot be initialised in onCreate.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new DelegateWrapper(super.getDelegate());
        }
        return delegate;
    }


    @Override
    public void onBackPressed() {
        // Increments the shared counter on MyApplication before closing; the settings and update
        // screens do the same on back and on their clicks.
        MyApplication.getInstance().remainingAdDelay++;
        finish();
    }

    public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdsViewHolder> {

        /**
         * Eight fixed colours; one is picked at random as the Glide placeholder while each large
         * thumbnail loads.
         */
        public ColorDrawable[] placeholderColors = {
                new ColorDrawable(Color.parseColor("#9ACCCD")),
                new ColorDrawable(Color.parseColor("#8FD8A0")),
                new ColorDrawable(Color.parseColor("#CBD890")),
                new ColorDrawable(Color.parseColor("#DACC8F")),
                new ColorDrawable(Color.parseColor("#D9A790")),
                new ColorDrawable(Color.parseColor("#D18FD9")),
                new ColorDrawable(Color.parseColor("#FF6772")),
                new ColorDrawable(Color.parseColor("#DDFB5C")),

        };

        /**
         * Returns a uniform index in 0..7 for the eight colours. The drawable instances are shared
         * between rows, not copied.
         */
        public ColorDrawable randomPlaceholder() {
            Random generator = new Random();
            int randomIndex = generator.nextInt(placeholderColors.length);
            return placeholderColors[randomIndex];
        }

        @Override
        public OnlineAdsActivity.AdsAdapter.AdsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ads_items, parent, false);
            return new OnlineAdsActivity.AdsAdapter.AdsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OnlineAdsActivity.AdsAdapter.AdsViewHolder holder, int position) {
            // The position is safe to use directly because getItemCount reports ads.size().
            final AdsItem item = ads.get(position);
            Glide.with(OnlineAdsActivity.this).load(item.getBigThumbnail()).apply(new RequestOptions()
                    .placeholder(randomPlaceholder())).into(holder.adImage);
            Glide.with(OnlineAdsActivity.this).load(item.getSmallThumbnail()).into(holder.iconImage);
            holder.nameText.setText(item.getName());
            // An installed package gets the gradient background and "Open"; any other gets the
            // green background and "Install".
            if (item.isInstalled()) {
                holder.installButton.setBackground(getDrawable(R.drawable.btn_gradiant));
                holder.installButton.setText("Open");
            }else {
                holder.installButton.setBackground(getDrawable(R.drawable.ad_green_btn));
                holder.installButton.setText("Install");
            }


            // The whole row and the install button carry identical handlers, so a change to one
            // needs the same change in the other.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isInstalled()) {
                        Intent launchIntent = null;
                        try {
                            PackageManager packageManager = getPackageManager();
                            // Any exception from looking up or starting the launch intent is only
                            // printed, so a failed launch leaves the screen unchanged with no
                            // message.
                            launchIntent = packageManager.getLaunchIntentForPackage(item.getPackageName());

                            startActivity(launchIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        final Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPackageName());
                        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                        // NEW_TASK together with CLEAR_TASK starts the store or browser viewer in
                        // its own fresh task rather than on top of this activity.
                        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            startActivity(marketIntent);
                        } catch (final ActivityNotFoundException e) {
                            // ActivityNotFoundException means no installed app can handle the view
                            // intent; the user gets a toast instead of a crash.
                            Toast.makeText(OnlineAdsActivity.this, getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
            holder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.isInstalled()) {
                        Intent launchIntent = null;
                        try {
                            PackageManager packageManager = getPackageManager();
                            launchIntent = packageManager.getLaunchIntentForPackage(item.getPackageName());

                            startActivity(launchIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        final Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPackageName());
                        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            startActivity(marketIntent);
                        } catch (final ActivityNotFoundException e) {
                            Toast.makeText(OnlineAdsActivity.this, getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero rows while ads is null, for example if an adapter exists before any
            // list has been assigned.
            return ads != null ? ads.size() : 0;
        }

        /**
         * Caches the four views of row_ads_items so onBindViewHolder does not look them up again
         * on every bind.
         */
        public class AdsViewHolder extends RecyclerView.ViewHolder {
            public ImageView adImage, iconImage;
            public TextView nameText;
            public Button installButton;

            public AdsViewHolder(View itemView) {
                super(itemView);
                adImage = itemView.findViewById(R.id.ivAds);
                iconImage = itemView.findViewById(R.id.img_ivIcon);
                nameText = itemView.findViewById(R.id.tvName);
                installButton = itemView.findViewById(R.id.btnInstall);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-hides the system UI every time the window regains focus, for example after a
            // dialog closes or the user returns from another app.
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // loadAds runs synchronously on the main thread, so the loading layout only shows for this
        // click. On success, showAds hides both layouts; if the list is still null or empty, the
        // retry layout comes back.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadAds();
                if (ads == null || ads.isEmpty()) {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Flags 0 ask only for basic package info. NameNotFoundException is the sole signal for "not
     * installed"; any other exception is not caught here.
     */
    public final boolean isInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
