// Stand-in for the Audience Network SDK's InterstitialAd, not the real SDK: no network; loadAd()
// reports it loaded on the main looper; show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends PlaceholderAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        return true;
    }
}
