/*
 * Binds a list of WithBanner records to tiles that show each app's name. Tapping a tile uses the
 * given context to open a market details URI built from that record's package name. Only the name
 * and the package name of each record are read here.
 */
package com.torveno.pastephoto.exit.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveno.pastephoto.R;
import com.torveno.pastephoto.exit.services.WithBanner;

import java.util.ArrayList;

/**
 * Grid of promoted apps: a tile with each app's name; a tap opens the app's store page.
 */
public class AllAppsAdapter1 extends RecyclerView.Adapter<AllAppsAdapter1.ViewHolder>
{
    ArrayList<WithBanner> list;
    Context context;

    public AllAppsAdapter1(ArrayList<WithBanner> list, Context context)
    {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_all_apps, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Final so that the listener acts on the record bound to this row at the time of the last
        // bind.
        final WithBanner app = list.get(position);
        holder.txtAppName.setText(app.getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The URI uses the market details scheme, with the record's package name appended
                // as the id value.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + app.getPackageName())));
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * A non-static inner holder that looks up the name TextView once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtAppName;

        ViewHolder(View itemView)
        {
            super(itemView);
            txtAppName = itemView.findViewById(R.id.txtAppName);
        }
    }
}
