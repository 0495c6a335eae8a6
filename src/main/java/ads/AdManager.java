/*
 * One shared instance requests every ad. Interstitials take two steps: loadInterstitial returns a
 * holder that the load callback fills later, and showInterstitial shows it only once it is filled.
 * showInterstitial forwards the full-screen events to a NativeAdListener, and both the dismissed
 * path and the failed path end with onNextAction. Banners and native ads are requested here and
 * placed into their views from the load callbacks.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.videoeditor.musicvideo.statusmaker.R;

import adholder.InterstitialAdHolder;
import admodel.AdError2;
import app.listener.AdLoadCallback;

/**
 * Loads and shows the app's interstitial, banner and native ads through Google Mobile Ads.
 */
public class AdManager {

    /**
     * The instance is created lazily, and getInstance is synchronized so that concurrent first
     * calls still produce just one.
     */
    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public InterstitialAdHolder loadInterstitial(Context context, String adUnitId) {
        // The default listener ignores every callback, so the only way to see the result is
        // holder.isLoaded.
        return loadInterstitial(context, adUnitId, new NativeAdListener());
    }

    /**
     * Returns at once with an empty holder; the ad is put in it when it loads, and then the
     * listener's onInterstitialLoad gets the holder.
     */
    public InterstitialAdHolder loadInterstitial(Context context, String adUnitId, NativeAdListener listener) {
        InterstitialAdHolder holder = new InterstitialAdHolder();
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                holder.ad = ad;
                listener.onInterstitialLoad(holder);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // On failure the holder stays empty, so a later showInterstitial with it reports
                // "not loaded".
                listener.onAdFailedToLoad(new AdError2(error.getMessage()));
            }
        });
        return holder;
    }

    /**
     * Shows a loaded interstitial. When it closes the listener gets onAdDismissed, onAdClosed and
     * then onNextAction; when it can't be shown, onAdFailedToShow and then onNextAction.
     */
    public void showInterstitial(Activity activity, InterstitialAdHolder holder, NativeAdListener listener) {
        // A null or still-empty holder still produces a failure and onNextAction, so the caller's
        // flow moves on just as it would after a shown ad.
        if (holder == null || !holder.isLoaded()) {
            listener.onAdFailedToShow(new AdError2("Interstitial ad is not loaded"));
            listener.onNextAction();
            return;
        }
        // The callback is attached before show so that no full-screen event is missed.
        holder.ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.onAdShowed();
                listener.onInterstitialShow();
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The listener gets three calls in a fixed order: dismissed, then closed, then
                // next action.
                listener.onAdDismissed();
                listener.onAdClosed();
                listener.onNextAction();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                listener.onAdFailedToShow(new AdError2(error.getMessage()));
                listener.onNextAction();
            }
        });
        holder.ad.show(activity);
    }

    /**
     * Loads a banner into the activity's adContainerViewForBanner once it has loaded.
     */
    public void loadBanner(Activity activity, String adUnitId) {
        // The activity's layout must contain this container.
        ViewGroup container = activity.findViewById(R.id.adContainerViewForBanner);
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is put in only after it loads and replaces whatever the container
                // held, so a banner that fails leaves the container unchanged.
                container.removeAllViews();
                container.addView(adView);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadNativeAd(Context context, String adUnitId, AdLoadCallback callback) {
        new AdLoader.Builder(context, adUnitId)
                .forNativeAd(callback::onNativeAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Native failures pass the raw LoadAdError, unlike interstitial failures,
                        // which are wrapped in AdError2.
                        callback.onAdFailedToLoad(error);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void showNativeAd(NativeAd nativeAd, NativeAdView adView) {
        populateNativeAdView(nativeAd, adView);
    }

    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setNativeAd(nativeAd);
    }
}
