/*
 * Empty defaults let a caller override only the outcome it handles: the loaded native ad or the
 * load error.
 */
package app.listener;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Result of AdManager.loadNativeAd.
 */
public abstract class AdLoadCallback {

    public void onNativeAdLoaded(NativeAd nativeAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
