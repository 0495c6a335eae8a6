/*
 * Inflates a gallery native-ad container. When a config switch and a network check allow it, the
 * code starts loading a native ad into the view found inside the container; otherwise it hides
 * that view. Load results update adLoaded and are passed on to the caller's listener. getAdView
 * detaches the ad view from its current parent so the caller can attach it elsewhere.
 */
package app.nativead;

import android.app.Activity;
import android.util.Log;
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

public class GalleryNativeAdHolder {

    public AperoNativeAdView adView;
    public boolean adLoaded;
    public int layoutId;
    public View view;
    public NativeAdListener callback;

    public GalleryNativeAdHolder(Activity activity, String idCamera, NativeAdListener listener) {
        // Must run first, because layoutId is passed to setLayoutCustomNativeAd below.
        initLayout();
        adLoaded = false;
        this.callback = listener;
        view = LayoutInflater.from(activity).inflate(R.layout.native_ad_container_for_gellery, null);
        adView = view.findViewById(R.id.aperoNativeAds);
        // Loading starts only when "native_language_on_off" equals "on" ignoring case ("on" is the
        // fallback passed to getString) and the network is available; any other value hides the ad
        // view.
        if (AppConfig.getInstance(activity).getString("native_language_on_off", "on").equalsIgnoreCase("on")
                && ThemeJsonParser.isNetworkAvailable(activity)) {
            Logger2.log("AdsSplash", "NATIVE_LANGUAGE_ON_OFF : on");
            adView.setLayoutLoading(R.layout.native_ad_for_gallry_view_loading_view);
            adView.setLayoutCustomNativeAd(layoutId);
            adView.loadNativeAd(activity, idCamera, new NativeAdListener() {
                @Override
                public void onAdFailedToLoad(AdError2 adError) {
                    super.onAdFailedToLoad(adError);
                    adLoaded = false;
                    // The constructor's listener parameter is called directly, so it must be
                    // non-null whenever loading starts.
                    listener.onAdFailedToLoad(adError);
                    Log.d("NativeAdsFailed", "Failed To Load Image Selection And Load Again");
                }

                @Override
                public void onAdLoaded(AdLoadResult adLoadResult) {
                    super.onAdLoaded(adLoadResult);
                    // adLoaded is updated before forwarding, so the listener already sees the new
                    // state.
                    adLoaded = true;
                    listener.onAdLoaded(adLoadResult);
                }
            });
        } else {
            adView.setVisibility(View.GONE);
            Logger2.log("AdsSplash", "NATIVE_LANGUAGE_ON_OFF : Off");

        }


    }

    public View getAdView() {
        try {
            // Removing the view from its old parent lets it be added to a new container. If that
            // fails, the trace is printed and the view is still returned.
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
     * khởi tạo layout
     */
    public final void initLayout() {
        layoutId = R.layout.native_ad_for_gallry_view;

    }


}
