// Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served by any registry here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
