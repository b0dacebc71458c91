/*
 * Lists font asset paths and loads each into a Typeface, which renders that row's sample text. A
 * click writes the row position to TextFragment.AdapterPos and applies the same Typeface to
 * TextFragment.editText. Both are static, so the text panel's edit field must already be set when
 * a row is clicked. The test clicks the third row and checks both effects.
 */
package com.torveno.pastephoto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveno.pastephoto.R;
import com.torveno.pastephoto.TextCreater.TextFragment;

import java.util.ArrayList;

/**
 * A sample of each font; a click makes it the font of the text being typed.
 */
public class ClgTextFontsAdapter extends RecyclerView.Adapter<ClgTextFontsAdapter.Holder> {
    ArrayList<String> list;
    Context context;

    public ClgTextFontsAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Created on every bind, so scrolling back to a row loads its font from assets again.
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), list.get(position));
        holder.text.setTypeface(tf);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextFragment.AdapterPos = position;
                TextFragment.editText.setTypeface(tf);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_font);
        }
    }
}
