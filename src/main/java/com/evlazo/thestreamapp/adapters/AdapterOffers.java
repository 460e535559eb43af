/*
 * Shows AllOffersList entries as offer cards in a RecyclerView built from lsv_item_offer. Each
 * bind loads the first image URL with Picasso, writes the trimmed title and description, and sets
 * a click listener that reports the offer and its position to the listener from
 * setOnItemClickListener. setListData and resetListData replace the whole list and redraw every
 * row.
 */
package com.evlazo.thestreamapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.models.AllOffersList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterOffers extends RecyclerView.Adapter<AdapterOffers.ViewHolder> {

    /**
     * The constructor and setListData keep the reference they are given, so this is the caller's
     * list, not a copy.
     */
    private List<AllOffersList> items = new ArrayList<>();

    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the clicked card, the offer bound to it and its position at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, AllOffersList item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterOffers(Context context, List<AllOffersList> items) {
        this.items = items;
        ctx = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lsv_item_offer, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AllOffersList offer = items.get(position);

        //set data
        if(offer.getImageUrls()!=null && offer.getImageUrls().size()>0 && !TextUtils.isEmpty(offer.getImageUrls().get(0).getUrl())){
            // Only the first image URL is loaded. When there is none, the placeholder replaces
            // what the recycled view showed.
            Picasso.with(ctx)
                    .load(offer.getImageUrls().get(0).getUrl())
                    .placeholder(R.drawable.ic_thumbnail)
                    .into(holder.offer_image);
        } else {
            Picasso.with(ctx).load((String) null).placeholder(R.drawable.ic_thumbnail).into(holder.offer_image);
        }

        // A missing title is written as a single space instead of being skipped, so a recycled
        // card doesn't keep the previous offer's title; the description below is handled the same
        // way.
        if(offer.getTitle()!=null){
            holder.offer_title.setText(offer.getTitle().trim());
        } else {
            holder.offer_title.setText(" ");
        }


        if(offer.getDescription()!=null) {
            holder.offer_desc.setText(offer.getDescription().trim());
        } else {
            holder.offer_desc.setText(" ");
        }
            // The listener is replaced on each bind and captures this bind's offer and position;
            // if no listener has been set, the click is ignored.
            holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, offer, position);
                    }
                }
            });

    }

    /**
     * Stores the new list and redraws all rows; no per-item difference is worked out.
     */
    public void setListData(List<AllOffersList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty list, leaving the caller's list untouched, so getItemCount then returns
     * 0.
     */
    public void resetListData() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Views are looked up once when the row is inflated; binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView offer_title, offer_desc;
        public ImageView offer_image;
        public LinearLayout lyt_parent;

        public ViewHolder(View v) {

            super(v);

            offer_title = v.findViewById(R.id.txt_title);
            offer_desc = v.findViewById(R.id.txt_description);
            offer_image = v.findViewById(R.id.img_offer);
            lyt_parent = v.findViewById(R.id.lyt_parent);

        }
    }
}
