/*
 * Inflates a small native-ad container and loads a native ad into it, under the same
 * config-and-network check as GalleryNativeAdHolder but with its own layouts. No listener is
 * taken, so the outcome is visible only through adLoaded. When the check fails, the ad view is
 * hidden.
 */
package app.nativead;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ads.control.ads.nativeAds.AperoNativeAdView;
import com.videoeditor.musicvideo.statusmaker.R;

import config.AppConfig;

import app.util.Logger2;
import app.util.ThemeJsonParser;

import ads.NativeAdListener;

import admodel.AdError2;
import admodel.AdLoadResult;

public class SmallNativeAdHolder {
    public AperoNativeAdView adView;
    public boolean adLoaded;
    public int layoutId;
    public View view;


    public SmallNativeAdHolder(Activity activity, String idCamera) {
        // layoutId has to be set before it is passed to setLayoutCustomNativeAd.
        initLayout();
        adLoaded = false;
        view = LayoutInflater.from(activity).inflate(R.layout.smal_native_ad_container, null);
        adView = view.findViewById(R.id.aperoNativeAds);
        // The value is compared ignoring case, so "ON" also enables loading, and "on" is the
        // fallback passed to getString.
        if (AppConfig.getInstance(activity).getString("native_language_on_off", "on").equalsIgnoreCase("on")
                && ThemeJsonParser.isNetworkAvailable(activity)) {
            Logger2.log("AdsSplash", "NATIVE_LANGUAGE_ON_OFF : on");
            adView.setLayoutLoading(R.layout.loading_native_medium);
            adView.setLayoutCustomNativeAd(layoutId);
            adView.loadNativeAd(activity, idCamera, new NativeAdListener() {
                @Override
                public void onAdFailedToLoad(AdError2 adError) {
                    super.onAdFailedToLoad(adError);
                    adLoaded = false;
                }

                @Override
                public void onAdLoaded(AdLoadResult adLoadResult) {
                    super.onAdLoaded(adLoadResult);
                    // adLoaded ends up true only after a successful load and is reset to false on
                    // failure.
                    adLoaded = true;
                }
            });
        } else {
            adView.setVisibility(View.GONE);
            Logger2.log("AdsSplash", "NATIVE_LANGUAGE_ON_OFF : Off");

        }


    }

    /**
     * Detaches the view from any parent before returning it so it can be added again. If that
     * throws, the trace is printed and the view is returned anyway.
     */
    public View getAdView() {
        try {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            return adView;

        } catch (Exception e) {
            e.printStackTrace();
            return adView;
        }
    }


    /**
     * Chooses the layout for the loaded ad. It is final, so subclasses can't change it, even
     * though the constructor calls it.
     */
    public final void initLayout() {
        layoutId = R.layout.native_ads_layout;

    }


}
