/*
 * Shows an editable list of text rows parsed from the JSON in the "json" intent extra, plus an
 * optional day-month field, and sends the edited rows back to the Unity side as JSON. onCreate
 * notifies the application's player activity if one is registered, sets up or hides the native ad
 * view, then runs bindViews, init and setupListeners in that order, since each uses fields the
 * previous one set. dataList is handed to TextRowAdapter and is the same list buildJson serializes
 * when Done is pressed. bDate and bMonth hold the current date parts, and savedBDate and
 * savedBMonth keep the parsed originals as a fallback.
 */
package com.example.musicvideophotoeditior.unity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import text.editor.TextRowAdapter;
import ads.NativeAdListener;
import admodel.AdError2;
import admodel.AdLoadResult;
import config.AdConfig;
import config.AppConfig;
import delegate.DelegateWrapper;
import app.util.Logger2;
import app.util.ThemeJsonParser;

public class TextEditorActivityD extends AppCompatActivity {

    /**
     * Rows shown by the adapter and written out by buildJson; filled once, in loadData.
     */
    public ArrayList<String> dataList = new ArrayList<>();
    /**
     * Snapshot of the rows as parsed, taken right after dataList is filled.
     */
    public ArrayList<String> dataBackup = new ArrayList<>();
    public RecyclerView groupRecyclerView;
    public LinearLayout defaultDateLayout;
    public Toolbar toolbar;
    public EditText dateInput;
    public TextRowAdapter adapter;
    public ImageView infoButton;
    public Context context;
    public Calendar calendar;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public AlertDialog dialog;
    public String jsonInput;
    /**
     * bDate and bMonth start from the JSON "Bdate" and "Bmonth" values and are overwritten by the
     * date picker. The saved pair keep the parsed values, and buildJson uses them when the current
     * ones are null or empty.
     */
    public String bDate, bMonth, savedBDate, savedBMonth;
    public TextView doneButton, clearButton;
    /**
     * Created lazily in getDelegate.
     */
    public DelegateWrapper delegate;

    public String nativeAdId = "";
    public AperoNativeAdView aperoNativeAds;
    /**
     * Layout resource id for the custom native ad. loadAdIds sets it, and onCreate passes it to
     * the ad view.
     */
    public int nativeViewType;


    /**
     * Wraps the framework delegate on the first call and returns that same wrapper on every later
     * call, so AppCompat works through one DelegateWrapper instance.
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
        setContentView(R.layout.activity_text_editor);
        context = this;
        if (MyApplication.getInstance().unityPlayerActivity !=null){
            MyApplication.getInstance().unityPlayerActivity.onEditorOpened();
        }

        aperoNativeAds = findViewById(R.id.aperoNativeAds);

        // Must run before the ad setup below, which reads nativeViewType.
        loadAdIds();

        // The ad is set up only when the "native_edit_text_on_off" config value equals "on",
        // ignoring case, with "on" as the default when unset, and a network is available.
        // Otherwise the ad view is hidden.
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

        // init needs the views found by bindViews, and setupListeners attaches handlers to those
        // same views.
        bindViews();
        init();
        setupListeners();

    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Hides the system UI again each time the window regains focus, for example after the date
        // picker or the info dialog closes.
        if (z) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    public void bindViews() {
        toolbar = findViewById(R.id.aToolbar);
        groupRecyclerView = findViewById(R.id.rv_edit_group);
        groupRecyclerView.setNestedScrollingEnabled(false);
        defaultDateLayout = findViewById(R.id.ll_default_date);
        dateInput = findViewById(R.id.et_date_input);
        infoButton = findViewById(R.id.iv_info_message);
        clearButton = findViewById(R.id.tvClear);
        doneButton = findViewById(R.id.tvDone);
    }

    public void init() {
        // Read before loadData, which parses this string.
        jsonInput = getIntent().getStringExtra("json");
        calendar = Calendar.getInstance();
        loadData();
        adapter = new TextRowAdapter(dataList, context, this);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        int borderWidth = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        groupRecyclerView.addItemDecoration(new SpacingItemDecoration(borderWidth));
        groupRecyclerView.setHasFixedSize(true);
        groupRecyclerView.setAdapter(adapter);
        // The date row is shown only when a Bdate was parsed and is not "0". For example, Bdate
        // "12" and Bmonth "March" display as "12-March".
        if (bDate != null && !bDate.equals("0")) {
            defaultDateLayout.setVisibility(View.VISIBLE);
            dateInput.setText(bDate + "-" + bMonth);
        }
    }

    /**
     * For null or empty input it shows a toast, sends "GetNullSong" to the "SelectMusic" object
     * and calls finish(). finish() does not return from this method, so the code below still runs.
     * An empty string then fails in parseJson and returns null, which shows the second toast.
     */
    public void loadData() {
        if (jsonInput == null || jsonInput.equals("")) {
            Toast.makeText(context, "No Text Found!", Toast.LENGTH_SHORT).show();
            UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
            finish();
        }
        if (jsonInput != null) {
            ArrayList<String> parsedData = parseJson(jsonInput);
            // parseJson returns null for malformed JSON or any missing key, which leaves dataList
            // empty.
            if (parsedData != null) {
                dataList.addAll(parsedData);
                dataBackup.addAll(dataList);
            } else {
                Toast.makeText(context, "No Text data!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "No Text data!", Toast.LENGTH_LONG).show();
        }
    }

    public void setupListeners() {
        // Every handler here adds one to the application's remainingAdDelay before acting. Back
        // and Clear both close the screen without sending anything.
        toolbar.setNavigationOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
            finish();
        });

        // The picker opens on the date held in calendar. That is today at first, since init calls
        // Calendar.getInstance(), and afterwards it is the last date chosen.
        dateInput.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
            (new DatePickerDialog(context, dateSetListener, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))).show();
        });

        // Assigned after the click handler above is created, but that handler reads the field only
        // when clicked, so by then it is set.
        dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateFromPicker(TextEditorActivityD.this);
        };

        infoButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
            showMessageDialog("This messages will appear in video.");
        });


        doneButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay =  MyApplication.getInstance().remainingAdDelay + 1;
            onDoneClicked();
        });

        clearButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay =  MyApplication.getInstance().remainingAdDelay + 1;
            finish();
        });
    }


    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialog);
        builder.setMessage(message);
        // The OK handler dismisses through the dialog field, which create() assigns before show().
        builder.setPositiveButton("OK", (dialogInterface, which) -> dialog.dismiss());
        dialog = builder.create();
        dialog.show();
    }

    public static void updateDateFromPicker(TextEditorActivityD activity) {
        activity.applyDateToField();
    }

    /**
     * Formats with "dd-MMMM" in the US locale and splits the text at the first "-". For example, 5
     * March becomes "05-March", which gives bDate "05" and bMonth "March".
     */
    public final void applyDateToField() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM", Locale.US);
        dateInput.setText(sdf.format(calendar.getTime()));

        String date = dateInput.getText().toString();
        bDate = date.substring(0, date.indexOf("-"));
        bMonth = date.substring(date.indexOf("-") + 1, date.length());
    }

    /**
     * Expects an object with string keys "Bdate" and "Bmonth" and an array "data". Each element is
     * read with getString, so numbers come back as their text. For example,
     * {"Bdate":"12","Bmonth":"March","data":["Hi","There"]} yields ["Hi","There"]. A missing key
     * throws, and the method returns null, with bDate possibly already set.
     */
    public ArrayList<String> parseJson(String txt) {
        ArrayList<String> list = new ArrayList<>();
        if (txt != null) {
            try {
                JSONObject object = new JSONObject(txt);
                bDate = object.getString("Bdate");
                bMonth = object.getString("Bmonth");
                savedBDate = bDate;
                savedBMonth = bMonth;
                JSONArray jsonArray = object.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void onDoneClicked() {
        submitText();
    }

    /**
     * Hands the JSON to the player activity's sendEditedText with mode 0, and without finishing
     * here, only when a player activity is registered, isIntDisplay is true and
     * "tag_beely_sub_active" is not "1". Every other case sends "EditText" to "VideoMakerData"
     * directly and finishes.
     */
    public void submitText() {
        String finalJson = buildJson(dataList);
        if (MyApplication.getInstance().unityPlayerActivity != null) {
            if (MyApplication.isIntDisplay) {
                if (!AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    MyApplication.getInstance().unityPlayerActivity.sendEditedText(TextEditorActivityD.this, finalJson, 0);

                } else {
                    UnityPlayer.UnitySendMessage("VideoMakerData", "EditText", finalJson);
                    finish();
                    Logger2.log("DDD", "FinalJson = " + finalJson);
                }
            } else {
                UnityPlayer.UnitySendMessage("VideoMakerData", "EditText", finalJson);
                finish();
                Logger2.log("DDD", "FinalJson = " + finalJson);
            }
        } else {
            UnityPlayer.UnitySendMessage("VideoMakerData", "EditText", finalJson);
            finish();
            Logger2.log("DDD", "FinalJson = " + finalJson);
        }

    }

    /**
     * Writes the rows in list order. For example, rows ["Hi"] with bDate "05" and bMonth "March"
     * give {"Bdate":"05","Bmonth":"March","data":["Hi"]}. If both the current and saved values are
     * null, org.json's put with null leaves that key out. Returns "" on a JSONException.
     */
    public String buildJson(ArrayList<String> list) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i));
            }
            if (bDate != null && !bDate.equals("")) {
                object.put("Bdate", bDate);
            } else {
                object.put("Bdate", savedBDate);
            }
            if (bMonth != null && !bMonth.equals("")) {
                object.put("Bmonth", bMonth);
            } else {
                object.put("Bmonth", savedBMonth);
            }
            object.put("data", array);

            Logger2.log("DDD", "FINAL Down Json:" + object.toString());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Stores the native id from resources and sets the layout that onCreate passes to the ad view.
     */
    public final void loadAdIds(){
        getString(R.string.admod_banner_id);
        nativeAdId = getString(R.string.admod_native_id);
        getString(R.string.admod_interstitial_id);
        nativeViewType = R.layout.native_ads_layout;

    }

    /**
     * Gives every item a bottom gap and equal left and right insets of spacing pixels. Both
     * branches of the parity check set the same offsets.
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
     * Re-checks the same flag and the network. Each failed load starts another attempt through
     * this method, until one of the checks no longer passes and the view is hidden.
     * AdConfig.useTestAds picks the ad unit key.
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
                    TextEditorActivityD.this.loadNativeAd();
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

    /**
     * Targets the row at adapter position pos + 1, the one after pos, and focuses its EditText.
     * Nothing happens when that row has no laid-out view, because findViewByPosition returns null.
     */
    public void focusRow(int pos) {
        RecyclerView.LayoutManager layoutManager = groupRecyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(pos + 1);
        if (view != null) {
            EditText textView = view.findViewById(R.id.et_row_single);
            textView.requestFocus();
        }
    }
}
