/*
 * Holds two statics: a constant folder name and a mutable path for the image saved last.
 */
package com.torveno.pastephoto.parser;

public class Globals {

    /** Folder under external storage where the cut-out editor saves. */
    public static final String APP_NAME = "PastePhoto";

    /** Path of the image saved last. */
    public static String url;
}
