// Stand-in for Google Mobile Ads' NativeAd (play-services-ads, not served by any registry here): an
// ad with no assets; AdLoader hands one out.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
