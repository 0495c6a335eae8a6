/*
 * Works like the single-list text editor but with two lists: particle text in groupItems and title
 * text in titleItems, each parsed from its own nested object in the "json" extra and shown by its
 * own ParticleTextAdapter. onCreate reads the extra before bindViews, init and setupListeners. On
 * Done, submitText builds the particle JSON, merges the title object into it, and either sends it
 * to the "SelectImage" object or hands it to the player activity with mode 1. The date field is
 * reformatted when a date is picked but is not part of the output. Static helpers give the
 * listeners access to the calendar, listener and dialog fields.
 */
package com.example.musicvideophotoeditior.unity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.control.ads.nativeAds.AperoNativeAdView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.editor.ParticleTextAdapter;
import ads.NativeAdListener;
import admodel.AdError2;
import admodel.AdLoadResult;
import config.AdConfig;
import config.AppConfig;
import delegate.DelegateWrapper;
import app.util.Logger2;
import app.util.ThemeJsonParser;

public class TextEditorParticleActivityD extends AppCompatActivity {
    /**
     * Particle rows from "_myTextData_particle"."data". They are shown in groupList and written by
     * buildParticleJson.
     */
    public ArrayList<String> groupItems = new ArrayList<>();
    /**
     * Snapshot of each list taken right after it is filled in loadData.
     */
    public ArrayList<String> groupItemsBackup = new ArrayList<>();
    /**
     * Title rows from "_myTextData_Title"."data". They are shown in titleList and written by
     * buildTitleJson.
     */
    public ArrayList<String> titleItems = new ArrayList<>();
    public ArrayList<String> titleItemsBackup = new ArrayList<>();

    public RecyclerView groupList;

    public RecyclerView titleList;
    public Toolbar toolbar;
    public EditText dateInput;
    public ImageView infoButton;
    public Context context;
    public Calendar calendar;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public AlertDialog dialog;
    public String jsonInput;
    public TextView doneButton, clearButton;
    /**
     * Created lazily in getDelegate.
     */
    public DelegateWrapper delegate;


    public AperoNativeAdView aperoNativeAds;
    public int nativeViewType;
    public String nativeAdId = "";

    /**
     * Creates the wrapper once and returns that same instance on every later call.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new DelegateWrapper(super.getDelegate());
        }
        return delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor_particle);
        context = this;
        // The editor-opened callback runs only when the application has a player activity
        // registered.
        if (MyApplication.getInstance().unityPlayerActivity !=null){
            MyApplication.getInstance().unityPlayerActivity.onEditorOpened();
        }

        aperoNativeAds = findViewById(R.id.aperoNativeAds);

        // Must come before the ad setup, which reads nativeViewType.
        loadAdIds();

        // Same gate as loadNativeAd: the config value must be "on", ignoring case, with "on" as
        // the default when unset, and a network must be available.
        if (AppConfig.getInstance(this).getString("native_edit_text_on_off","on").equalsIgnoreCase("on")
                && ThemeJsonParser.isNetworkAvailable(this)
        ){

            Logger2.log("AdsSplash", "NATIVE_EDIT_TEXT_ON_OFF : on");
            aperoNativeAds.setLayoutLoading(R.layout.loading_native_medium);
            aperoNativeAds.setLayoutCustomNativeAd(nativeViewType);
            loadNativeAd();

        }else {
            aperoNativeAds.setVisibility(View.GONE);
            Logger2.log("AdsSplash", "NATIVE_EDIT_TEXT_ON_OFF : Off");
        }

        // Read before init, because loadData parses jsonInput. A missing extra leaves both lists
        // empty, and the screen still opens, since there is no toast or finish on this path.
        jsonInput = getIntent().getStringExtra("json");
        bindViews();
        init();
        setupListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    public void bindViews() {
        toolbar = findViewById(R.id.aToolbar);
        groupList = findViewById(R.id.rv_edit_group);
        titleList = findViewById(R.id.rv_edit_title);
        dateInput = findViewById(R.id.et_date_input);
        infoButton = findViewById(R.id.iv_info_message);
        clearButton = findViewById(R.id.tvClear);
        doneButton = findViewById(R.id.tvDone);
    }

    /**
     * Each list gets its own layout manager, its own decoration instance and its own adapter, and
     * both adapters receive this activity. borderWidth2 reads the same dimension as borderWidth.
     */
    public void init() {
        calendar = Calendar.getInstance();
        loadData();
        groupList.setLayoutManager(new LinearLayoutManager(context));
        int borderWidth = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        groupList.addItemDecoration(new TextEditorParticleActivityD.SpacingItemDecoration(borderWidth));
        ParticleTextAdapter adapter = new ParticleTextAdapter(groupItems, context, this);
        groupList.setAdapter(adapter);

        titleList.setLayoutManager(new LinearLayoutManager(context));
        int borderWidth2 = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        titleList.addItemDecoration(new TextEditorParticleActivityD.SpacingItemDecoration(borderWidth2));
        ParticleTextAdapter adapter2 = new ParticleTextAdapter(titleItems, context, this);
        titleList.setAdapter(adapter2);
    }

    /**
     * The two sections are parsed independently, and a null result skips only that list. For
     * example, input holding only "_myTextData_Title" fills titleItems while groupItems stays
     * empty. The catch keeps any runtime exception here from escaping into onCreate.
     */
    public void loadData() {
        try {
            if (jsonInput != null) {
                Logger2.log("DDD", "" + jsonInput);
                ArrayList<String> temp_part_old = parseParticleJson(jsonInput);

                ArrayList<String> temp_title_old = parseTitleJson(jsonInput);

                if (temp_part_old != null && groupItems != null && groupItemsBackup != null) {
                    groupItems.addAll(temp_part_old);
                    groupItemsBackup.addAll(groupItems);
                }
                if (temp_title_old != null && titleItems != null && titleItemsBackup != null) {
                    titleItems.addAll(temp_title_old);
                    titleItemsBackup.addAll(titleItems);
                }

            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    public void setupListeners() {
        // Every handler adds one to the application's remainingAdDelay first. Back and Clear close
        // the screen without sending.
        toolbar.setNavigationOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay =  MyApplication.getInstance().remainingAdDelay + 1;
            finish();
        });

        // The picker opens on calendar's date, which is today until a date is picked.
        dateInput.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay =  MyApplication.getInstance().remainingAdDelay + 1;
            (new DatePickerDialog(context, getDateListener(TextEditorParticleActivityD.this), getCalendar(TextEditorParticleActivityD.this).get(Calendar.YEAR),
                    getCalendar(TextEditorParticleActivityD.this).get(Calendar.MONTH),
                    getCalendar(TextEditorParticleActivityD.this).get(Calendar.DAY_OF_MONTH))).show();
        });

        // Assigned after the click handler exists, but read only when the field is clicked.
        dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            getCalendar(TextEditorParticleActivityD.this).set(Calendar.YEAR, year);
            getCalendar(TextEditorParticleActivityD.this).set(Calendar.MONTH, monthOfYear);
            getCalendar(TextEditorParticleActivityD.this).set(Calendar.DAY_OF_MONTH, dayOfMonth);
            refreshDate(TextEditorParticleActivityD.this);
        };

        infoButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay =  MyApplication.getInstance().remainingAdDelay + 1;
            showMessageDialog("This messages will appear in video.");
        });

        doneButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay =  MyApplication.getInstance().remainingAdDelay + 1;
            submitText();
        });

        clearButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay =  MyApplication.getInstance().remainingAdDelay + 1;
            finish();
        });
    }

    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.AppAlertDialog);
        builder.setMessage(message);
        // Dismisses through getDialog, which returns the dialog that create() stored below before
        // show().
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getDialog(TextEditorParticleActivityD.this).dismiss();
            }
        });
        this.dialog = builder.create();
        this.dialog.show();
    }

    /**
     * Each of these static accessors returns the field's current value on the given activity, so
     * the click handler gets the listener assigned later in setupListeners.
     */
    public static DatePickerDialog.OnDateSetListener getDateListener(TextEditorParticleActivityD activity) {
        return activity.dateSetListener;
    }

    public static Calendar getCalendar(TextEditorParticleActivityD activity) {
        return activity.calendar;
    }

    public static void refreshDate(TextEditorParticleActivityD activity) {
        activity.applyDateToField();
    }

    /**
     * Only updates the visible text, for example "05-March". No field stores the chosen date, so
     * submitText never sends it.
     */
    public final void applyDateToField() {
        this.dateInput.setText(new SimpleDateFormat("dd-MMMM", Locale.US).format(this.calendar.getTime()));
    }

    /**
     * Focuses the row after pos, in groupList only. Rows in titleList are never targeted here.
     */
    public void focusRow(int pos) {
        View view = groupList.getLayoutManager().findViewByPosition(pos + 1);
        if (view != null) {
            ((EditText) view.findViewById(R.id.et_row_single)).requestFocus();
        }
    }

    public static AlertDialog getDialog(TextEditorParticleActivityD activity) {
        return activity.dialog;
    }

    /**
     * The particle JSON is built first and the title object is merged into it. For example, groups
     * ["A"] and titles ["T"] give
     * {"_myTextData_particle":{"data":["A"]},"_myTextData_Title":{"data":["T"]}}. The hand-off
     * with mode 1 happens only when a player activity is registered, isIntDisplay is true and
     * "tag_beely_sub_active" is not "1". Otherwise the JSON goes to "SelectImage" and the screen
     * finishes. The catch keeps exceptions inside the click handler.
     */
    public void submitText() {
        try {
            if (this.groupItems != null) {
                String finalJson = buildParticleJson(this.groupItems);
                if (this.titleItems != null) {
                    finalJson = buildTitleJson(this.titleItems, finalJson);
                }
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    if (MyApplication.isIntDisplay) {
                        if (!AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                            MyApplication.getInstance().unityPlayerActivity.sendEditedText(TextEditorParticleActivityD.this, finalJson, 1);
                        } else {
                            UnityPlayer.UnitySendMessage("SelectImage", "EditText", finalJson);
                            finish();
                            Logger2.log("DDD", "FinalJson = " + finalJson);
                        }
                    } else {
                        UnityPlayer.UnitySendMessage("SelectImage", "EditText", finalJson);
                        finish();
                        Logger2.log("DDD", "FinalJson = " + finalJson);
                    }
                } else {
                    UnityPlayer.UnitySendMessage("SelectImage", "EditText", finalJson);
                    finish();
                    Logger2.log("DDD", "FinalJson = " + finalJson);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Needs a top-level object whose "_myTextData_Title" object holds a "data" array. If any level
     * is missing it returns null. For example, {"_myTextData_Title":{"data":["Hello"]}} gives
     * ["Hello"].
     */
    public ArrayList<String> parseTitleJson(String jstring) {
        ArrayList<String> list = new ArrayList<>();
        if (jstring != null) {
            try {
                JSONArray array = new JSONObject(jstring).getJSONObject("_myTextData_Title").getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Reads "_myTextData_particle" from the same input that parseTitleJson reads, so one can
     * succeed while the other returns null.
     */
    public ArrayList<String> parseParticleJson(String jstring) {
        ArrayList<String> list = new ArrayList<>();
        if (jstring != null) {
            try {
                JSONArray array = new JSONObject(jstring).getJSONObject("_myTextData_particle").getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * A null or empty list still produces the key with an empty array:
     * {"_myTextData_particle":{"data":[]}}. Returns "" only on a JSONException.
     */
    public String buildParticleJson(ArrayList<String> layers) {
        JSONObject object = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            JSONArray jArray = new JSONArray();
            if (!(layers == null || layers.size() <= 0 )) {
                for (int i = 0; i < layers.size(); i++) {
                    jArray.put(layers.get(i));
                }
            }
            dataObject.put("data", jArray);
            object.put("_myTextData_particle", dataObject);
            return object.toString();
        } catch (JSONException e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Parses outjson back into an object and adds "_myTextData_Title" beside its existing keys,
     * replacing any title key already there. If outjson is "" because the particle build failed,
     * parsing throws and the method returns "".
     */
    public String buildTitleJson(ArrayList<String> layers, String outjson) {
        try {
            JSONObject parent = new JSONObject(outjson);
            JSONObject object = new JSONObject();
            JSONArray jArray = new JSONArray();
            if (!(layers == null || layers.size() <= 0 )) {
                for (int i = 0; i < layers.size(); i++) {
                    jArray.put(layers.get(i));
                }

            }
            object.put("data", jArray);
            parent.put("_myTextData_Title", object);
            return parent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            outjson = "";
        }
        return outjson;
    }

    /**
     * Stores the native id from resources and sets the layout that onCreate gives the ad view.
     */
    public final void loadAdIds(){
        getString(R.string.admod_banner_id);
        nativeAdId = getString(R.string.admod_native_id);
        getString(R.string.admod_interstitial_id);
        nativeViewType = R.layout.native_ads_layout;

    }

    /**
     * Every item gets spacing pixels below it and on both sides, whatever its position.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            rect.bottom = spacing;
            if (position % 2 == 0) {
                rect.right = spacing;
                rect.left = spacing;
            } else {
                rect.left = spacing;
                rect.right = spacing;
            }
        }
    }

    /**
     * Each failed load calls this method again, which re-checks the config flag and the network.
     * Once either check fails, the ad view is hidden. AdConfig.useTestAds selects which key is
     * passed.
     */
    public void loadNativeAd() {


        if (AppConfig.getInstance(this).getString("native_edit_text_on_off","on").equalsIgnoreCase("on")
                && ThemeJsonParser.isNetworkAvailable(this)
        ){

            Logger2.log("AdsSplash", "NATIVE_EDIT_TEXT_ON_OFF : on");

            String native_key =  (AdConfig.useTestAds) ? "ca-app-pub-3940256099942544/2247696110" : "YOUR_NATIVE_AD_UNIT_ID";

            aperoNativeAds.loadNativeAd((Activity) context, native_key, new NativeAdListener() {

                @Override
                public void onAdFailedToLoad(AdError2 error) {
                    super.onAdFailedToLoad(error);
                    Log.d("NativeAdsFailed", "Failed To Load Text Edit And Load Again");
                    TextEditorParticleActivityD.this.loadNativeAd();
                }

                @Override
                public void onNativeAdLoaded(AdLoadResult result) {
                    super.onNativeAdLoaded(result);

                }
            });
        }else {
            aperoNativeAds.setVisibility(View.GONE);
            Logger2.log("AdsSplash", "NATIVE_EDIT_TEXT_ON_OFF : Off");
        }

    }

}
