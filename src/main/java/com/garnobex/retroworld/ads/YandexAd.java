/*
 * YandexAd manages one interstitial ad at a time through a Handler. The constructor waits 2 s,
 * then creates the loader and its listener and starts the first load. try_to_show_interstitial_ad
 * gates each show on connectivity, a timer, a load-failure flag and a loaded ad, then queues the
 * display. Dismissing the ad clears it and starts the next load. The callbacks, the posted
 * runnables and the caller share interstitialAd, need_reload_interstitial and
 * interstitialNextTime, and destroy detaches all of them.
 */
package com.garnobex.retroworld.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

public class YandexAd {

    /**
     * While this is -1, before setup runs, the time check passes, but interstitialAd is still
     * null, so no ad is shown.
     */
    public long interstitialNextTime=-1;
    public boolean need_reload_interstitial =false;

    public InterstitialAd interstitialAd  = null;
    public InterstitialAdLoader interstitialAdLoader = null;
    public Handler handler = null;

    public Runnable loadAdRunnable;
    public Runnable displayAdRunnable;

    /**
     * Every load request, direct or posted, is built with this unit key.
     */
    final static String AD_KEY = "YOUR_AD_UNIT_ID";


    public YandexAd(Context context) {


        // The Handler is bound to the constructing thread's looper, and every setup, load and show
        // runnable runs there.
        this.handler = new Handler();

        this.handler.postDelayed(new Runnable() {
            public void run() {

               // The first show is allowed 120000 ms (2 min) after setup, which is about 2 min 2 s
               // after construction.
               interstitialNextTime = System.currentTimeMillis() + 120000;

               // initialize interstitial ad
                interstitialAdLoader = new InterstitialAdLoader(context);
                interstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        interstitialAd = ad;

                    }

                    // A failed load is not retried here; the flag makes the next show attempt post
                    // a reload instead.
                    @Override
                    public void onAdFailedToLoad(AdRequestError error) {
                        // Обработка ошибки
                        need_reload_interstitial=true;

                    }
                });

                load_interstitial();


            }
        }, 2000);


        // This does the same as load_interstitial, but can be posted to the handler.
        this.loadAdRunnable = new Runnable() {
            public void run() {


                // подгружаем следующий интерстишиал
                if (interstitialAdLoader!=null) {
                    interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(AD_KEY).build());
                }

            }
        };


        // The show is deferred to the handler thread. The context given to the constructor must be
        // an Activity, or the cast throws.
        this.displayAdRunnable = new Runnable() {
            public void run() {

                // create listener and show advertising
                if (interstitialAd!=null) {
                    interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                        @Override
                        public void onAdShown() {
                            // Called when ad is shown.


                        }

                        @Override
                        public void onAdFailedToShow(AdError adError) {
                            // Called when an InterstitialAd failed to show.
                        }

                        @Override
                        public void onAdDismissed() {
                            // Called when ad is dismissed.
                            // Clean resources after Ad dismissed


                            if (interstitialAd != null) {
                                // Dropping the ad makes show attempts return false until the next
                                // onAdLoaded.
                                interstitialAd.setAdEventListener(null);
                                interstitialAd = null;
                            }





                            load_interstitial();



                        }

                        @Override
                        public void onAdClicked() {



                            // Called when a click is recorded for an ad.
                        }

                        @Override
                        public void onAdImpression(ImpressionData impressionData) {
                            // Called when an impression is recorded for an ad.
                        }
                    });
                    interstitialAd.show((Activity) context);

                }


            }
        };


    } // constructor



    /**
     * The loader and ad are cleared, so any later load_interstitial or loadAdRunnable call does
     * nothing.
     */
    public void destroy() {

        // The delayed setup and any posted load or show must not run for a closed screen.
        this.handler.removeCallbacksAndMessages(null);

        if (this.interstitialAdLoader!=null) {

            this.interstitialAdLoader.setAdLoadListener(null);
            this.interstitialAdLoader = null;
        }

        if (this.interstitialAd!=null) {
            this.interstitialAd.setAdEventListener(null);
            this.interstitialAd = null;
        }



    }


      public final void load_interstitial() {


        // The loader is null before the delayed setup has run and after destroy, and then this is
        // a no-op.
        if (interstitialAdLoader!=null) {
            interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(AD_KEY).build());
        }


    }


     /**
      * Returns true only when a display was queued; the ad itself may still fail to show later.
      */
     public boolean try_to_show_interstitial_ad(Context context) {



        // Проверяем подключение к интернету
        boolean internetOn =  Ads.isInternetConnectionEnabled(context);
        if (!internetOn) { return false; }



        long now_in_millis = System.currentTimeMillis();

        // не раньше назначенного времени следующего показа
        if (now_in_millis<interstitialNextTime) return false;







        // если были ошибки при яндекс-запросах
        if (this.need_reload_interstitial) {
            // The flag is cleared before the reload is posted, so each failure triggers only one
            // reload.
            this.need_reload_interstitial =false;


            handler.post(this.loadAdRunnable);



            // после ошибочной загрузки не показываем рекламу
            return false;
        }


        // если яндекс-реклама не загружена, то просто выходим без показа рекламы
        if (interstitialAd==null) { return false; }



        // The next show is allowed 90 s later; this is set before the show is posted, so even a
        // failed show waits the full interval.
        this.interstitialNextTime = now_in_millis + 90000 ;



        handler.post(this.displayAdRunnable);



        return true;
    }



    
    
    
}
