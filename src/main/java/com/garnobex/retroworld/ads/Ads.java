/*
 * Ads builds a YandexAd from the game's context as soon as it is constructed, and passes show and
 * destroy calls on to it. The MyAds list is built only when initMyAds is called. YandexAd also
 * calls the static connectivity check before each show.
 */
package com.garnobex.retroworld.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.garnobex.retroworld.Game;

public class Ads {


    public Game game;
    public Context context ;

    public YandexAd yandexAd = null;
    public MyAds myAds = null;
    public Handler handler = null;



    public Ads(Game g) {




        handler = new Handler();
        this.game = g;
        this.context = g.context;


        this.yandexAd = new YandexAd(this.context);



    }



    public void destroyAds() {

        this.yandexAd.destroy();
    }


    public void initMyAds() {

        this.myAds  = new MyAds(this.game,"retro world",1,13);

    }


    public boolean showInterstitialAds() {


        return (this.yandexAd.try_to_show_interstitial_ad(this.context))  ;
    }








    public static boolean isInternetConnectionEnabled(Context context) {



        final boolean[] result = {true};
        try {
            // If the service lookup or the cast throws, the exception is swallowed and the preset
            // true is kept, so only a null active network reports no connection.
            result[0] = ( (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) ).getActiveNetworkInfo()  != null;
        } catch (Exception ignore) {



        }

        return result[0];

    } // isInternetConnectionEnabled
















}
