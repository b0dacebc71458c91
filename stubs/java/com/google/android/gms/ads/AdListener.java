// Stand-in for Google Mobile Ads' AdListener, not the real SDK.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded is declared; the SDK's AdListener also has onAdFailedToLoad, onAdOpened and
 * onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
