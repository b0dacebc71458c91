// Stand-in for the Audience Network SDK's AdSettings, not the real SDK: does nothing.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
