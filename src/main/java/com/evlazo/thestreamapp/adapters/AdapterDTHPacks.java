/*
 * Lists a plan's packs, each row showing its price and validity as text. AdapterDTHChannels
 * creates one for each multi-pack plan card. The row layout depends on the context: a
 * DTHDetailsActivity gets lsv_detail_packs, and any other context gets lsv_packs.
 */
package com.evlazo.thestreamapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.activities.DTHDetailsActivity;
import com.evlazo.thestreamapp.models.Pack;

import java.util.ArrayList;
import java.util.List;

public class AdapterDTHPacks extends RecyclerView.Adapter<AdapterDTHPacks.ViewHolder> {

    private List<Pack> items = new ArrayList<>();

    private Context ctx;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterDTHPacks(Context context, List<Pack> items) {
        this.items = items;
        ctx = context;
    }

    @Override
    public AdapterDTHPacks.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        // Both layouts need txt_prize and txt_validity, since ViewHolder looks up those ids
        // whichever layout is inflated.
        if (ctx instanceof DTHDetailsActivity) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lsv_detail_packs, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lsv_packs, parent, false);
        }

        return new AdapterDTHPacks.ViewHolder(v, ctx);
    }

    @Override
    public void onBindViewHolder(final AdapterDTHPacks.ViewHolder holder, final int position) {

        // Values become text through String.valueOf, with no formatting or currency added.
        final Pack pack = items.get(position);
        holder.prize.setText(String.valueOf(pack.getPrize()));
        holder.validity.setText(String.valueOf(pack.getValidity()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView prize, validity;

        public ViewHolder(View v, Context context) {

            super(v);

            prize = v.findViewById(R.id.txt_prize);
            validity = v.findViewById(R.id.txt_validity);
        }
    }
}
