/*
 * Requests one interstitial ad using the context that the last constructor call stored, and shows
 * it from the load callback, so it is shown only after loading succeeds. Errors, clicks and
 * impressions are ignored. The constructor must run before loadAudienceAd, because the static
 * method reads the static context that the constructor sets.
 */
package com.torveno.pastephoto.Utils;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;

/**
 * Loads an Audience Network interstitial for the screen given to the constructor and shows it
 * as soon as it is loaded.
 */
public class AddOptimization
{
    static Context context;

    public AddOptimization(Context context)
    {
        AddOptimization.context = context;
    }

    public static void loadAudienceAd()
    {
        // A new ad object is made on each call; the listener captures it as a final local so
        // onAdLoaded shows that same instance.
        final InterstitialAd interstitialAd = new InterstitialAd(context, "interstitial-placement");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError)
            {

            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        });
        interstitialAd.loadAd();
    }
}
