/*
 * Reuses the asset rows and replaces only onPick, so the picked image goes into
 * GPUActivity.mainImage instead of becoming a sticker.
 */
package com.torveno.pastephoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.torveno.pastephoto.activity.GPUActivity;

import java.util.ArrayList;

/**
 * The wallpaper picker: a click puts the image behind the stickers.
 */
public class Wallpaper_1_recycler extends Abc_Adapter {

    public Wallpaper_1_recycler(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    void onPick(Bitmap bitmap) {
        // Replaces the background image in place; the sticker count stays the same.
        GPUActivity.mainImage.setImageBitmap(bitmap);
    }
}
