// Stand-in for the Yandex mobile ads SDK (an ad service, not rebuilt here): show() reports the ad
// shown and its impression, then dismissed, and counts the ads shown in this process.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.ImpressionData;

public class InterstitialAd {

    public static int shownCount;

    private InterstitialAdEventListener listener;

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        shownCount++;
        InterstitialAdEventListener l = listener;
        if (l != null) {
            l.onAdShown();
            l.onAdImpression(new ImpressionData());
            l.onAdDismissed();
        }
    }
}
