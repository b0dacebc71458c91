// Stand-in for the Facebook SDK, not the real SDK: only what the app calls; does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
