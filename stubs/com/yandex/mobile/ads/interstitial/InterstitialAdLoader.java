// Stand-in for the Yandex mobile ads SDK (an ad service, not rebuilt here): every load answers
// with a loaded ad through the listener, posted on the main looper as the SDK answers.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(final AdRequestConfiguration configuration) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (configuration.adUnitId == null || configuration.adUnitId.isEmpty()) {
                    listener.onAdFailedToLoad(new AdRequestError("no ad unit id"));
                } else {
                    listener.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }
}
