/*
 * Shows a Google Mobile Ads interstitial at a limited rate and listens to its own load and close
 * events. initAds runs once: it creates the ad, loads it at once if online or else marks
 * needReloadAd, and sets the first allowed display 140 seconds ahead. The game calls
 * displayInterstitial, which either requests a reload or posts the show after 100 ms. A closed ad
 * triggers the next load, and a failed load sets needReloadAd so that the next eligible call
 * reloads instead of showing.
 */
package com.garnobex.retroworld.ads;

import android.content.Context;
import android.os.Handler;

import com.garnobex.retroworld.Game;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial extends AdListener
{
    private InterstitialAd adView;
    private Handler handler;
    public boolean adsAlreadyInitialized;
    public boolean needReloadAd;
    public long interstitialNextTime;
    private Game game;
    private Runnable displayAdRunnable;
    private AdRequest adRequest;
    
    public AdmobInterstitial(final Game game) {
        // Handler() binds to the looper of the constructing thread, so loads and shows run on that
        // thread.
        this.handler = new Handler();
        this.game = game;
        this.adsAlreadyInitialized = false;
        this.needReloadAd = false;
        this.adRequest = new AdRequest.Builder().build();
    }
    
    public void initAds(final Context context) {
        if (!this.adsAlreadyInitialized) {
            this.adsAlreadyInitialized = true;
            this.interstitialNextTime = System.currentTimeMillis() + 140000L;
            (this.adView = new InterstitialAd(context)).setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            this.adView.setAdListener(this);
            if (this.game.ads.isInternetConnectionEnabled(context)) {
                this.loadNextAd();
            }
            else {
                this.needReloadAd = true;
            }
            this.displayAdRunnable = new Runnable() {
                @Override
                public void run() {
                    if (AdmobInterstitial.this.adView != null) {
                        try {
                            // If the ad is not loaded yet, nothing is shown and no reload is
                            // requested, even though displayInterstitial already returned true.
                            if (AdmobInterstitial.this.adView.isLoaded()) {
                                AdmobInterstitial.this.needReloadAd = false;
                                AdmobInterstitial.this.adView.show();
                            }
                        }
                        catch (Exception ex) {}
                    }
                }
            };
        }
    }
    
    @Override
	public void onAdClosed() {
        this.loadNextAd();
        // Resets the game's changeAreaBlackTime to -1, the same value that a load failure sets.
        this.game.changeAreaBlackTime = -1.0;
    }
    
    @Override
	public void onAdOpened() {
    }
    
    @Override
	public void onAdLoaded() {
        this.needReloadAd = false;
    }
    
    void loadNextAd() {
        // The flag is cleared before the load is even posted, so only onAdFailedToLoad can set it
        // again.
        this.needReloadAd = false;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AdmobInterstitial.this.adView != null) {
                        if (AdmobInterstitial.this.adRequest != null) {
                            AdmobInterstitial.this.adView.loadAd(AdmobInterstitial.this.adRequest);
                        }
                    }
                }
                catch (Exception ex) {}
            }
        });
    }
    
    @Override
	public void onAdFailedToLoad(final int errorCode) {
        this.game.changeAreaBlackTime = -1.0;
        this.needReloadAd = true;
    }
    
    public boolean displayInterstitial() {
        boolean displayPosted = false;
        if (this.game.ads.isInternetConnectionEnabled(this.game.context)) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis >= this.interstitialNextTime) {
                if (this.needReloadAd) {
                    this.loadNextAd();
                }
                else {
                    this.handler.postDelayed(this.displayAdRunnable, 100L);
                    displayPosted = true;
                }
                // The next slot advances by a minute even when only a reload was requested. For
                // example, a call at t=200000 ms posts the show and sets the next slot to 260000,
                // so a call at 230000 returns false.
                this.interstitialNextTime = currentTimeMillis + 60000L;
            }
        }
        return displayPosted;
    }
}
