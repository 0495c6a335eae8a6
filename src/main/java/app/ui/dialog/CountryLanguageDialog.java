/*
 * Shows a bottom-sheet grid where the user picks one or more content languages, and on Done saves
 * the choice and reopens the calling screen if it changed. onViewCreated reads the launch flags,
 * binds the views, optionally stretches the sheet to full height, then calls showContentOrRetry.
 * That checks the network and runs fetchLanguages, which uses the API response or the cached JSON
 * copy. applySavedSelection marks the saved ids and hands the shared languages list to
 * LanguageAdapter. The adapter writes checkbox changes into that same list, so the Done handler
 * reads the user's picks straight from it.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.seeall.MbitMainActivity;
import com.example.musicvideophotoeditior.unity.activity.SelectMusicActivityA;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import app.util.AssetFileStore;
import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;

import app.model.LanguageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountryLanguageDialog extends BottomSheetDialogFragment {

    /**
     * The two source flags choose which activity is restarted after a changed selection; when both
     * are false the home screen is started.
     */
    public boolean fromMbitMain;
    public boolean fromSelectMusic;
    /**
     * When false, the sheet is forced to full display height once shown.
     */
    public boolean halfScreen;


    /**
     * Built by applySavedSelection, with selected entries first, and the same instance is passed
     * to LanguageAdapter. It stays null until a load succeeds, and while null the Done button does
     * nothing.
     */
    public ArrayList<LanguageResponse.Language> languages;
    public RecyclerView languageList;
    public Toolbar toolbar;
    /**
     * Set in onAttach and used for prefs, network checks, adapters and intents; the Done handler
     * casts it to Activity to finish the host.
     */
    public Context context;
    public LinearLayout retryLayout;
    public Button retryButton;
    public RelativeLayout loadingLayout;
    public Button doneButton;

    /**
     * Stores the four flags in the arguments bundle so they survive fragment recreation;
     * onViewCreated reads them back.
     */
    public static CountryLanguageDialog newInstance(boolean isFromMain, boolean isFromMbitMain, boolean isFromSelectMusic, boolean isHalfScreen) {
        CountryLanguageDialog dialog = new CountryLanguageDialog();
        Bundle args = new Bundle();
        args.putBoolean("isFromMain", isFromMain);
        args.putBoolean("isFromMbitMain", isFromMbitMain);
        args.putBoolean("isFromSelectMusic", isFromSelectMusic);
        args.putBoolean("isHalfScreen", isHalfScreen);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A style of 0 is STYLE_NORMAL, so only the bottomDialog theme changes the look.
        setStyle(0, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_select_country_and_language, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            getArguments().getBoolean("isFromMain");
            this.fromMbitMain = getArguments().getBoolean("isFromMbitMain");
            this.fromSelectMusic = getArguments().getBoolean("isFromSelectMusic");
            this.halfScreen = getArguments().getBoolean("isHalfScreen");
        }
        this.languageList = (RecyclerView) view.findViewById(R.id.rcv_language_list);
        this.toolbar = (Toolbar) view.findViewById(R.id.aToolbar);
        this.retryLayout = (LinearLayout) view.findViewById(R.id.llt_retry);
        this.retryButton = (Button) view.findViewById(R.id.btn_retry);
        this.loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading_pager);
        this.doneButton = (Button) view.findViewById(R.id.img_btn_done);

        if (!halfScreen) {
            // Expansion waits for the show event because the bottom sheet container view only
            // exists inside the dialog once it is shown.
            getDialog().setOnShowListener(dialog -> {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                expandBottomSheet(bottomSheetDialog);
            });
        }
        loadInitialState();
        setupListeners();
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(view -> {
            // Every button in this dialog adds one to the app-wide remainingAdDelay counter before
            // acting.
            MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
            dismiss();
        });

        retryButton.setOnClickListener(view -> {
            MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
            // Swaps the retry panel for the loading panel, then reruns the same connectivity check
            // and fetch used on first load.
            retryLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            showContentOrRetry();
        });

        doneButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
            try {
                // The internet check comes first, even though the list is already loaded, because
                // a changed selection restarts screens that rebuild from network data.
                if (new ThemeJsonParser().checkInternet(context, false)) {
                    if (languages != null) {
                        // Collects ids with a trailing comma, e.g. selected ids 20 and 1 give
                        // "20,1,"; the last comma is cut off before parsing and saving.
                        StringBuilder selectedIds = new StringBuilder();
                        for (LanguageResponse.Language lang : languages) {
                            if (lang.isSelected()) {
                                selectedIds.append(lang.getId()).append(",");
                            }
                        }
                        Logger2.log("btnDone", selectedIds.length() + "");
                        if (selectedIds.length() != 0) {
                            setCancelable(false);
                            // The "1,20" default matches the one in applySavedSelection, so a
                            // missing preference compares as ids 1 and 20.
                            String previousSelection = PrefsManager.getInstance(context).getString("pref_key_language_list", "1,20");

                            int[] prevIds = parseIds(previousSelection.split(","));
                            int[] currentIds = parseIds(selectedIds.substring(0, selectedIds.length() - 1).split(","));
                            // Sorting makes the comparison ignore order: saved "1,20" against
                            // picked "20,1" gives equal arrays, so the dialog just dismisses.
                            Arrays.sort(prevIds);
                            Arrays.sort(currentIds);

                            if (!Arrays.equals(prevIds, currentIds)) {
                                // Selection changed: close screens built from the old languages and reopen the caller
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.getInstance().settingsActivity != null) {
                                    MyApplication.getInstance().settingsActivity.finish();
                                }
                                if (MyApplication.getInstance().mbitMainActivity != null) {
                                    MyApplication.getInstance().mbitMainActivity.finish();
                                }
                                // Cached files are cleared and the new list is stored before any
                                // activity starts, so the reopened screens read the new selection.
                                AssetFileStore.clearMbitFiles();
                                PrefsManager.getInstance(context).putString("pref_key_language_list", selectedIds.substring(0, selectedIds.length() - 1));
                                dismiss();
                                // The restart target follows the launch flags, and each branch
                                // finishes the old instance before starting a fresh one.
                                if (fromMbitMain) {
                                    if (MyApplication.mbitMainActivity != null) {
                                        MyApplication.mbitMainActivity.finish();
                                    }
                                    if (MyApplication.homeActivity != null) {
                                        MyApplication.homeActivity.finish();
                                    }
                                    startActivity(new Intent(context, MbitMainActivity.class).putExtra("songLangChanged", true));
                                } else if (fromSelectMusic) {
                                    if (MyApplication.getInstance().selectMusicActivity != null) {
                                        MyApplication.getInstance().selectMusicActivity.finish();
                                    }
                                    startActivity(new Intent(context, SelectMusicActivityA.class));
                                } else {
                                    startActivity(new Intent(context, HomeMainActivity.class));
                                }
                                ((Activity) context).finish();
                            } else {
                                dismiss();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.please_select_any_lan), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Converts each piece with Integer.parseInt; an empty or non-numeric piece throws
     * NumberFormatException, so "1,,20" fails.
     */
    public final int[] parseIds(String[] idStr) {
        int[] ids = new int[idStr.length];
        for (int i = 0; i < idStr.length; i++) {
            ids[i] = Integer.parseInt(idStr[i]);
        }
        return ids;
    }

    public final void fetchLanguages() {
        // Requests the language list asynchronously, and each callback path ends by hiding the
        // loading panel and showing either the grid or the retry panel.
        RetrofitClient.ApiInterface apiInterface = RetrofitClient.createV3Client(context).create(RetrofitClient.ApiInterface.class);
        apiInterface.getLanguages("5").enqueue(new Callback<LanguageResponse>() {
            @Override
            public void onFailure(Call<LanguageResponse> call, Throwable t) {
                // Fall back to the last cached response
                String jsonString = AssetFileStore.readLanguageJson();
                if (jsonString != null) {
                    try {
                        LanguageResponse languageResponse = new Gson().fromJson(jsonString, LanguageResponse.class);
                        applySavedSelection(languageResponse.getLanguages());
                        languageList.setLayoutManager(new GridLayoutManager(context, 3));
                        languageList.setAdapter(new LanguageAdapter(context, languages));
                        loadingLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                if (response.isSuccessful()) {
                    // Only a successful response is cached, and it is saved before use so a later
                    // failure can rebuild this same list.
                    AssetFileStore.saveLanguageJson(new Gson().toJson(response.body()));
                    applySavedSelection(response.body().getLanguages());
                    // Uses a 3-column grid, giving the adapter the list that applySavedSelection
                    // just rebuilt.
                    languageList.setLayoutManager(new GridLayoutManager(context, 3));
                    languageList.setAdapter(new LanguageAdapter(context, languages));
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Marks each language selected when its id, as a string, is in the saved comma list: with
     * "1,20", id 20 is selected and id 3 is not. It rebuilds this.languages from scratch, so a
     * reload discards any unsaved ticks.
     */
    public final void applySavedSelection(ArrayList<LanguageResponse.Language> languages) {
        String[] savedIds = PrefsManager.getInstance(context).getString("pref_key_language_list", "1,20").split(",");
        this.languages = new ArrayList();
        for (LanguageResponse.Language lang : languages) {
            if (Arrays.asList(savedIds).contains(String.valueOf(lang.getId()))) {
                lang.setSelected(true);
            } else {
                lang.setSelected(false);
            }
            this.languages.add(lang);
        }
        // Selected languages first
        Collections.sort(this.languages, (l1, l2) -> Boolean.compare(l2.isSelected(), l1.isSelected()));
    }

    /**
     * Sets the sheet height to the full display height in pixels and switches it to expanded; a
     * NullPointerException from a missing sheet or context is caught and the sheet keeps its
     * default size.
     */
    public final void expandBottomSheet(BottomSheetDialog bottomSheetDialog) {
        try {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            if (layoutParams != null) {
                layoutParams.height = displayMetrics.heightPixels;
            }
            bottomSheet.setLayoutParams(layoutParams);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public final void loadInitialState() {
        showContentOrRetry();
    }

    public final void showContentOrRetry() {
        // Offline, no request is made and the retry panel shows at once.
        boolean isConnected = ThemeJsonParser.isNetworkAvailable(context);
        if (isConnected) {
            fetchLanguages();
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }
}
