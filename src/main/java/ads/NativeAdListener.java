package ads;

import adholder.InterstitialAdHolder;
import admodel.AdError2;
import admodel.AdLoadResult;

/**
 * Callbacks of one ad load or show. Every method does nothing; callers override the ones they
 * need. AdManager and the native ad view call them.
 */
public class NativeAdListener {

    public void onInterstitialLoad(InterstitialAdHolder ad) {
    }

    public void onNativeAdLoaded(AdLoadResult result) {
    }

    public void onAdLoaded(AdLoadResult result) {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(AdError2 error) {
    }

    public void onAdFailed(AdError2 error) {
    }

    public void onAdFailedToShow(AdError2 error) {
    }

    public void onAdShowed() {
    }

    public void onAdOpened() {
    }

    public void onInterstitialShow() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }

    public void onAdClosed() {
    }

    public void onNextAction() {
    }
}
