/*
 * Turns a plan's pack list into lsv_packs rows. It keeps the list exactly as passed in, so the row
 * count and order always follow the caller's list. It also keeps the hosting dialog and a context
 * for the tap handler.
 */
package com.evlazo.thestreamapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.models.Pack;
import com.evlazo.thestreamapp.utils.DialogHelper;

import java.util.List;

/**
 * Lists the amounts a plan can be recharged with. A tap closes the amount dialog and opens the
 * purchase dialog with that amount.
 */
public class AdapterRechargeAmount extends RecyclerView.Adapter<AdapterRechargeAmount.ViewHolder> {

    private List<Pack> items;
    private Context ctx;
    /**
     * This is the dialog that hosts this list; every tap dismisses it before the purchase dialog
     * opens, so only one of the two is on screen.
     */
    private Dialog mDialog;

    public AdapterRechargeAmount(Context context, List<Pack> items, Dialog dialog) {
        this.items = items;
        ctx = context;
        mDialog = dialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lsv_packs, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Pack pack = items.get(position);
        // String.valueOf keeps the int price from being taken as a string resource id by setText.
        holder.prize.setText(String.valueOf(pack.getPrize()));
        holder.validity.setText(pack.getValidity());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // DialogHelper builds the purchase dialog with the stored context, not the row
                // view's context, and gets the plain int price, e.g. 800.
                new DialogHelper(ctx).showDialog(pack.getPrize());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView prize, validity;

        public ViewHolder(View v) {
            super(v);
            prize = v.findViewById(R.id.txt_prize);
            validity = v.findViewById(R.id.txt_validity);
        }
    }
}
