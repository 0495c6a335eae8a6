// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (play-services-ads, not served by any
// registry here).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
