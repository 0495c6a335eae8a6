package adholder;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * An interstitial requested by AdManager.loadInterstitial; ad is set once it has loaded.
 */
public class InterstitialAdHolder {

    public InterstitialAd ad;

    public boolean isLoaded() {
        return ad != null;
    }

    public boolean isReady() {
        return isLoaded();
    }
}
