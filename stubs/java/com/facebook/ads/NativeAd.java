// Stand-in for the Audience Network SDK's NativeAd, not the real SDK: no network; loadAd()
// reports it loaded on the main looper.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends PlaceholderAd {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }
}
