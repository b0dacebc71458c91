/*
 * Reuses the asset adapter unchanged, so a click adds the picked image to the sticker layer.
 */
package com.torveno.pastephoto.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The sticker picker: like the letters, a click adds the image as a sticker.
 */
public class Sticker_1_Adapter extends Abc_Adapter {

    public Sticker_1_Adapter(Context context, ArrayList<String> list) {
        super(context, list);
    }
}
