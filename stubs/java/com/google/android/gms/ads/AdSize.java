// Stand-in for Google Mobile Ads' AdSize, not the real SDK.
package com.google.android.gms.ads;

/**
 * Only SMART_BANNER exists; the SDK's AdSize also has others, such as BANNER.
 */
public enum AdSize {
    SMART_BANNER
}
