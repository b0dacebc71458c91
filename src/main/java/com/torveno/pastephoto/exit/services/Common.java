/*
 * Process-wide static holders for lists of promoted-app records and for a device id; every list
 * starts empty.
 */
package com.torveno.pastephoto.exit.services;

import java.util.ArrayList;

public class Common
{
    public static ArrayList<WithBanner> allAppsArrayList = new ArrayList<>();
    public static ArrayList<WithBanner> withBannersArrayList = new ArrayList<>();
    public static ArrayList<WithBanner> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<WithBanner> commonAllAppsArrayList = new ArrayList<>();
    public static String deviceId = "";
}
