// Stand-in for the Audience Network SDK's NativeAdView, not the real SDK: renders a plain
// placeholder view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    /**
     * Ignores nativeAd and type; the SDK's view shows the ad's content at the given height.
     */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        TextView view = new TextView(context);
        view.setText("Ad");
        return view;
    }
}
