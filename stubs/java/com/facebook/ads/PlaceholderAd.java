// Part of the stand-in for the Audience Network SDK, not the real SDK: an ad with no network;
// loadAd() reports it loaded on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class PlaceholderAd implements Ad {
    private final String placementId;
    private AdListener listener;

    PlaceholderAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(PlaceholderAd.this);
            }
        });
    }
}
