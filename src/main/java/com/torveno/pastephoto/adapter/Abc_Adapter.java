/*
 * Binds asset image paths to RecyclerView rows. Each bind decodes the row's asset for its
 * thumbnail; a click decodes the asset again and passes that bitmap to onPick. By default onPick
 * adds the bitmap as a sticker through GPUActivity. Subclasses override only onPick to send the
 * pick elsewhere and reuse the rows and binding unchanged.
 */
package com.torveno.pastephoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torveno.pastephoto.Common.CommonClass;
import com.torveno.pastephoto.R;
import com.torveno.pastephoto.activity.GPUActivity;

import java.util.ArrayList;

/**
 * One image per item from asset paths; a click adds that image as a sticker.
 */
public class Abc_Adapter extends RecyclerView.Adapter<Abc_Adapter.Holder> {
    Context context;
    ArrayList<String> list;

    public Abc_Adapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_asset, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so that the listener decodes the asset bound to this row at the time of the last
        // bind.
        final String path = list.get(position);
        holder.image.setImageBitmap(CommonClass.getBitmapFromAsset(context, path));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPick(CommonClass.getBitmapFromAsset(context, path));
            }
        });
    }

    /**
     * A package-private hook that receives the decoded image; Wallpaper_1_recycler overrides it.
     */
    void onPick(Bitmap bitmap) {
        GPUActivity.addStickerBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }
}
