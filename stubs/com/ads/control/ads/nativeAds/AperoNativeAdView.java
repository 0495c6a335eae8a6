// Stand-in for the Apero ad kit's AperoNativeAdView (com.ads.control, not served by any registry
// here): a frame showing the loading layout, then, once the ad loads (on the main looper), the
// app's custom native ad layout. c() loads with no callback.
package com.ads.control.ads.nativeAds;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import admodel.AdLoadResult;
import ads.NativeAdListener;

public class AperoNativeAdView extends FrameLayout {
    private int layoutCustomNativeAd;

    public AperoNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutLoading(int layoutId) {
        showLayout(layoutId);
    }

    public void setLayoutCustomNativeAd(int layoutId) {
        layoutCustomNativeAd = layoutId;
    }

    public void loadNativeAd(Activity activity, String adId, NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            showLayout(layoutCustomNativeAd);
            AdLoadResult result = new AdLoadResult();
            listener.onNativeAdLoaded(result);
            listener.onAdLoaded(result);
        });
    }

    public void c(Activity activity, String adId) {
        loadNativeAd(activity, adId, new NativeAdListener());
    }

    private void showLayout(int layoutId) {
        removeAllViews();
        if (layoutId != 0) LayoutInflater.from(getContext()).inflate(layoutId, this);
    }
}
