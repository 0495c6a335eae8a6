package com.example.musicvideophotoeditior.unity.activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.unity3d.player.IUnityPlayerLifecycleEvents;

import java.util.ArrayList;

import app.model.PhotoStoryItem;
import model.ThemeItem;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.Logger2;

public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {
    public static boolean initialized;
    public RelativeLayout layoutRelative;
    public RelativeLayout bottomBarLayout;
    public boolean isHorizontal;
    public NativeAdView nativeAdView;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public ThemeItem appConfig;
    public boolean hasDetails = false;
    /**
     * Holds either the raw notification extra or a JSON string built from the intent extras. It
     * stays "" when neither applies.
     */
    public String outputPath = "";
    public ArrayList<PhotoStoryItem> fileItems = new ArrayList<>();
    public boolean adShown = false;
    public boolean isAdLoaded = false;
    public long lastAdShownTime2 = 0L;

    /**
     * Fills outputPath from the launch intent. A notification launch copies the
     * "isFromNotification" extra as it is. Any other launch with extras rebuilds the relevant
     * extras into a JSON string. hasDetails becomes true only when outputPath has been set.
     */
    public final void handleIntentExtras() {
        if (getIntent().hasExtra("isFromNotification")) {
            outputPath = getIntent().getStringExtra("isFromNotification");
            hasDetails = true;
            MyApplication.getInstance().onAnalyticsEvent("notification_open", new Bundle());
        } else if (getIntent().getExtras() != null) {
            String model = null;
            try {
                model = getIntent().getExtras().getString("model");
                if (model.equals("video")) {
                    adShown = true;
                } else {
                    adShown = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String themeType = null;
            try {
                themeType = getIntent().getExtras().getString("theme_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String gameObjectName = null, themeName = null, noOfImg = null, withImg = null, dripImg = null, removeImage = null, tranPref = null, tranPath = null, particlePath = null, particlePref = null, themeBundle = null, thumbfile = null, soundfile = null, text = null, imageUrl = null;
            try {
                if (adShown) {
                    gameObjectName = getIntent().getExtras().getString("GameobjectName");
                    themeName = getIntent().getExtras().getString("Theme_Name");
                    withImg = getIntent().getExtras().getString("with_img");
                    dripImg = getIntent().getExtras().getString("drip_img");
                    removeImage = getIntent().getExtras().getString("remove_image");
                    noOfImg = getIntent().getExtras().getString("no_of_img");
                    tranPath = getIntent().getExtras().getString("tran_path");
                    tranPref = getIntent().getExtras().getString("tran_pref");
                    particlePath = getIntent().getExtras().getString("particle_path");
                    particlePref = getIntent().getExtras().getString("particle_pref");
                    thumbfile = getIntent().getExtras().getString("Thumnail_Small");
                    soundfile = getIntent().getExtras().getString("Sound_File");
                    if (!themeType.equals("particle")) {
                        themeBundle = getIntent().getExtras().getString("Theme_Bundle");
                    } else if (withImg != null) {
                        // particle themes only carry a bundle when they come with images
                        if (withImg.equals("with_img")) {
                            themeBundle = getIntent().getExtras().getString("Theme_Bundle");
                        } else {
                            themeBundle = "";
                        }
                    }
                } else if (themeType != null && themeType.equals("text")) {
                    text = getIntent().getExtras().getString("text");
                } else if (themeType != null && themeType.equals("image")) {
                    imageUrl = getIntent().getExtras().getString("image_url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both model and theme_type are required. Without either, nothing in outputPath
            // changes and hasDetails stays false.
            if (model == null || themeType == null) return;

            try {
                if (adShown) {
                    switch (themeType) {
                        case "particle":
                            // Theme_Bundle is not required for particle themes, so an empty or
                            // null bundle passes. If any listed field is missing, the break leaves
                            // outputPath as it was and still reaches parseTheme below.
                            if (themeName == null || withImg == null || gameObjectName == null || noOfImg == null || thumbfile == null || particlePref == null || particlePath == null || tranPath == null || tranPref == null || soundfile == null)
                                break;
                            try {
                                JSONObject jsonAdjust = new JSONObject();
                                jsonAdjust.put("model", model);
                                jsonAdjust.put("theme_type", themeType);
                                jsonAdjust.put("GameobjectName", gameObjectName);
                                jsonAdjust.put("Theme_Name", themeName);
                                jsonAdjust.put("no_of_img", noOfImg);
                                jsonAdjust.put("with_img", withImg);
                                // org.json drops a key when put with null, so a null bundle
                                // produces JSON without "Theme_Bundle" rather than a null entry.
                                jsonAdjust.put("Theme_Bundle", themeBundle);
                                jsonAdjust.put("Thumnail_Small", thumbfile);
                                jsonAdjust.put("Sound_File", soundfile);
                                jsonAdjust.put("tran_path", tranPath);
                                jsonAdjust.put("tran_pref", tranPref);
                                jsonAdjust.put("particle_path", particlePath);
                                jsonAdjust.put("particle_pref", particlePref);
                                outputPath = jsonAdjust.toString();
                                hasDetails = true;
                                MyApplication.getInstance().onAnalyticsEvent("notification_open", new Bundle());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        // photo_story and drip require Theme_Bundle, unlike particle.
                        case "photo_story":
                            if (themeName == null || withImg == null || gameObjectName == null || noOfImg == null || thumbfile == null || soundfile == null || themeBundle == null)
                                break;
                            try {
                                JSONObject jsonAdjust = new JSONObject();
                                jsonAdjust.put("model", model);
                                jsonAdjust.put("theme_type", themeType);
                                jsonAdjust.put("GameobjectName", gameObjectName);
                                jsonAdjust.put("Theme_Name", themeName);
                                jsonAdjust.put("no_of_img", noOfImg);
                                jsonAdjust.put("with_img", withImg);
                                jsonAdjust.put("Theme_Bundle", themeBundle);
                                jsonAdjust.put("Thumnail_Small", thumbfile);
                                jsonAdjust.put("Sound_File", soundfile);

                                Logger2.log("firebase", "photo_story : " + jsonAdjust.toString());
                                outputPath = jsonAdjust.toString();
                                hasDetails = true;
                                MyApplication.getInstance().onAnalyticsEvent("notification_open", new Bundle());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case "drip":
                            if (themeName == null || withImg == null || gameObjectName == null || noOfImg == null || thumbfile == null || soundfile == null || themeBundle == null)
                                break;
                            try {
                                JSONObject jsonAdjust = new JSONObject();
                                jsonAdjust.put("model", model);
                                jsonAdjust.put("theme_type", themeType);
                                jsonAdjust.put("GameobjectName", gameObjectName);
                                jsonAdjust.put("Theme_Name", themeName);
                                jsonAdjust.put("no_of_img", noOfImg);
                                jsonAdjust.put("with_img", withImg);
                                jsonAdjust.put("Theme_Bundle", themeBundle);
                                jsonAdjust.put("Thumnail_Small", thumbfile);
                                jsonAdjust.put("Sound_File", soundfile);
                                // drip_img and remove_image are not checked above. When either is
                                // null, its key is left out of the JSON.
                                jsonAdjust.put("drip_img", dripImg);
                                jsonAdjust.put("remove_image", removeImage);
                                Logger2.log("firebase", "drip : " + jsonAdjust.toString());
                                outputPath = jsonAdjust.toString();
                                hasDetails = true;
                                MyApplication.getInstance().onAnalyticsEvent("notification_open", new Bundle());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                    }
                } else if (themeType.equals("text")) {
                    if (text == null) return;
                    try {
                        JSONObject jsonAdjust = new JSONObject();
                        jsonAdjust.put("model", model);
                        jsonAdjust.put("theme_type", themeType);
                        jsonAdjust.put("text", text);
                        outputPath = jsonAdjust.toString();
                        hasDetails = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    if (imageUrl == null) return;
                    try {
                        JSONObject jsonAdjust = new JSONObject();
                        jsonAdjust.put("model", model);
                        jsonAdjust.put("theme_type", themeType);
                        jsonAdjust.put("image_url", imageUrl);
                        outputPath = jsonAdjust.toString();
                        hasDetails = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // This is reached only by the video branch, including theme types the switch does
                // not handle, in which case outputPath is still whatever it was before.
                appConfig = parseTheme(outputPath);
                if (appConfig == null) return;
                // The decision uses the model in the parsed config, not the intent extra. Only
                // undownloaded video themes start a download.
                if (appConfig.getModel().equals("video")) {
                    if (!appConfig.isDownloaded()) {
                        // Particle themes take a separate asset path. All other video themes go
                        // through startMissingDownloads.
                        if (appConfig.getThemeType().equals("particle")) {
                            checkAndDownloadAssets();
                        } else {
                            startMissingDownloads();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
