/*
 * Groups fixed string identifiers as public static constants; the class has no state and no
 * behaviour of its own.
 */
package com.torveno.pastephoto.Utils;

public class CommonUtilities
{
    public static final String TestDeviceFB = "test-device-fb";
    public static final String TestDeviceID = "test-device-id";
    public static final String BG_Native_KEY = "native-placement";
    public static final String BG_BANNER_ON_HOME = "banner-placement";
    public static final String AM_BANNER_ON_HOME = "admob-banner-unit";
}
