/*
 * Shows a list of Plan objects as cards for one tab, with native ad rows mixed in at fixed
 * positions. getItemViewType decides the kind of row from the position alone, getItemCount counts
 * rows until every plan has one, and getPlan maps a row back to its plan by subtracting the ad
 * rows before it. On the tab matching R.string.tab_a_la_carte, a plan with exactly one pack gets a
 * compact single-pack layout; every other plan gets a nested horizontal AdapterDTHPacks list. Ad
 * rows are handed to NativeAdViewHolder.bindData.
 */
package com.evlazo.thestreamapp.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.models.Pack;
import com.evlazo.thestreamapp.models.Plan;
import com.evlazo.thestreamapp.viewholder.NativeAdViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for plans. Whether a row shows a plan card or a native ad depends only on its position;
 * the ad rows come between the plans, so every plan is shown.
 */
public class AdapterDTHChannels extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM = 1;
    private static final int NATIVE_AD = 2;

    private List<Plan> items = new ArrayList<>();

    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Tab name, compared ignoring case with R.string.tab_a_la_carte, that decides whether
     * single-pack plans get the compact layout.
     */
    private String mTab;


    public interface OnItemClickListener {
        void onItemClick(View view, Plan item, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterDTHChannels(Context context, List<Plan> items, String tab) {
        this.items = items;
        ctx = context;
        mTab = tab;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == NATIVE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lsv_item_native_ad, parent, false);
            holder = new NativeAdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lsv_item_dth, parent, false);
            holder = new AdapterDTHChannels.ViewHolder(v, ctx);
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Ad rows sit between the plans, so a row's plan is found by skipping the ad rows before
        // it. At ad positions it is fetched but never shown.
        final Plan plan = getPlan(position);

        if (holder instanceof ViewHolder) {

            // Both containers' visibility is set in each branch because a recycled holder may have
            // shown the other layout. Example: on the matching tab a one-pack plan shows that
            // pack's price and validity directly, while a two-pack plan, or any plan on another
            // tab, gets a new AdapterDTHPacks listing its packs.
            if (mTab.equalsIgnoreCase(ctx.getString(R.string.tab_a_la_carte))
                    && plan.getPackList().size() == 1) {
                ((ViewHolder) holder).multiplePackContainer.setVisibility(View.GONE);
                ((ViewHolder) holder).singlePackContainer.setVisibility(View.VISIBLE);

                ((ViewHolder) holder).singlePackTitle.setText(plan.getName());
                ((ViewHolder) holder).singlePackChannelCount.setText(String.valueOf(plan.getChannelCount()));

                ((ViewHolder) holder).prize.setText(String.valueOf(plan.getPackList().get(0).getPrize()));
                ((ViewHolder) holder).validity.setText(String.valueOf(plan.getPackList().get(0).getValidity()));
            } else {
                ((ViewHolder) holder).multiplePackContainer.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).singlePackContainer.setVisibility(View.GONE);

                ((ViewHolder) holder).multiplePackTitle.setText(plan.getName());
                ((ViewHolder) holder).multiplePackChannelCount.setText(String.valueOf(plan.getChannelCount()));

                ((ViewHolder) holder).packsRecyclerView.setAdapter(new AdapterDTHPacks(ctx, plan.getPackList()));
            }

            ((ViewHolder) holder).parentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the plan and the row position captured at bind time; that position
                    // counts the ad rows too, so past position 3 it is larger than the plan's
                    // index in the list.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, plan, position);
                    }
                }
            });
        } else if (holder instanceof NativeAdViewHolder) {
            ((NativeAdViewHolder) holder).bindData(ctx, "ca-app-pub-0000000000000000/", holder);
        }
    }

    /**
     * Replaces the list and redraws all rows; getItemCount works out the ad rows again from the
     * new size.
     */
    public void setListData(List<Plan> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void resetListData() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Every plan has a row, and the ad rows between them are counted on top.
     */
    @Override
    public int getItemCount() {
        // Walks positions and counts a row for each until the number of plan rows reaches
        // items.size(), so a non-empty list ends on a plan row and no trailing ad is added.
        // Example: 3 plans give 3 rows (0 to 2); 4 plans give 5 rows, with the ad at 3 and the
        // fourth plan at 4; an empty list gives 0.
        int count = 0;
        for (int plans = 0; plans < items.size(); count++) {
            if (getItemViewType(count) == VIEW_ITEM) plans++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Ads go at position 3 and at every multiple of 4 from 8 up, so 3, 8, 12 and 16 are ads.
        // Positions 0, 1, 2, 4, 5, 6 and 7 show plans.
        return (position > 1 &&
                (position == 3 || (position != 4 && position%4==0)) ?
                NATIVE_AD : VIEW_ITEM);
    }

    /**
     * The index is the position minus the ad rows before it, rescanned from 0 on each call.
     * Example: position 9 has ads at 3 and 8 before it, so it shows items.get(7). At an ad
     * position the same count gives the next plan's index, which exists because getItemCount never
     * ends on an ad row.
     */
    private Plan getPlan(int position) {
        int index = position;
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == NATIVE_AD) index--;
        }
        return items.get(index);
    }

    /**
     * Holds the views of both the single-pack and the multi-pack layouts; onBindViewHolder shows
     * one and hides the other.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView singlePackTitle, singlePackChannelCount, multiplePackTitle, multiplePackChannelCount, prize, validity;
        public LinearLayout parentContainer, multiplePackContainer, singlePackContainer;
        public RecyclerView packsRecyclerView;

        public ViewHolder(View v, Context context) {

            super(v);

            parentContainer = v.findViewById(R.id.parent);
            singlePackContainer = v.findViewById(R.id.single_pack_container);
            multiplePackContainer = v.findViewById(R.id.multiple_pack_container);
            multiplePackTitle = v.findViewById(R.id.txt_mulitple_pack_title);
            singlePackTitle = v.findViewById(R.id.txt_single_pack_title);
            multiplePackChannelCount = v.findViewById(R.id.txt_mulitple_pack_total_channel);
            singlePackChannelCount = v.findViewById(R.id.txt_single_pack_total_channel);
            prize = v.findViewById(R.id.txt_prize);
            validity = v.findViewById(R.id.txt_validity);
            packsRecyclerView = v.findViewById(R.id.packs_recylerview);

            // The nested list gets its horizontal layout manager once, when the holder is created,
            // so each bind only needs to set a new adapter.
            LinearLayoutManager layout = new LinearLayoutManager(context);
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            packsRecyclerView.setLayoutManager(layout);
        }
    }
}
