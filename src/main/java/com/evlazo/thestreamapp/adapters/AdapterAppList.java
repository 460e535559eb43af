/*
 * Feeds a RecyclerView with a list of Apps and shows each entry either as an offer card (image,
 * title, description) or, when the entry reports isAd(), as a native app-install ad card.
 * getItemViewType picks the row kind for each position, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder either fills the card from the Apps entry or starts a
 * fresh ad request for the ad card. Card clicks go to the listener set through
 * setOnItemClickListener, and setListData or resetListData swap the whole list and redraw every
 * row.
 */
package com.evlazo.thestreamapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.activities.MainActivity;
import com.evlazo.thestreamapp.models.Apps;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterAppList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor and setListData store the list they are given rather than a copy, so a
     * change the caller makes to it reaches the screen only after a notify call.
     */
    private List<Apps> items = new ArrayList<>();

    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    /**
     * View-type ids returned by getItemViewType; onCreateViewHolder only tests for NATIVE_AD, so
     * any other value gets the offer layout.
     */
    private int NATIVE_AD = 1;
    private int VIEW_HOLDER = 2;

    /**
     * Ad unit id passed to every AdLoader built in onBindViewHolder.
     */
    private String ADID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Receives the clicked card view, the Apps entry bound to it and the row position captured
     * when it was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Apps item, int position);
    }

    /**
     * Only one listener is kept, so a later call replaces it; null turns click reporting off,
     * because onClick checks for it.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterAppList(Context context, List<Apps> items) {
        this.items = items;
        ctx = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v;
        RecyclerView.ViewHolder holder;

        // Ad rows get the native ad layout wrapped in NativeAdViewHolder; every other view type,
        // including VIEW_HOLDER, gets the offer card.
        if (viewType == NATIVE_AD) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lsv_item_native_ad_app, parent, false);
            holder = new AdapterAppList.NativeAdViewHolder(v);
        } else {

            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lsv_item_offer, parent, false);
            holder = new ViewHolder(v);
        }
        return holder;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {

        // Fetched before the type check, but only the offer branch reads it; for an ad row the
        // entry only marks where the ad goes.
        final Apps app = items.get(position);

        if (holder instanceof ViewHolder) {

            final ViewHolder appListHolder = (ViewHolder) holder;

            //set data
            if(app != null && app.getImageUrls()!=null && app.getImageUrls().size()>0 && !TextUtils.isEmpty(app.getImageUrls().get(0).getUrl())){
                // Only the first image URL is loaded. When there is no usable URL, the placeholder
                // replaces what the recycled view had.
                Picasso.with(ctx)
                        .load(app.getImageUrls().get(0).getUrl())
                        .placeholder(R.drawable.ic_thumbnail)
                        .into(appListHolder.offer_image);
            } else {
                Picasso.with(ctx).load((String) null).placeholder(R.drawable.ic_thumbnail).into(appListHolder.offer_image);
            }
            // Title and description are set on every bind, so a recycled card never keeps the
            // previous entry's text; trimming drops surrounding whitespace.
            appListHolder.offer_title.setText(app.getTitle().trim());
            appListHolder.offer_desc.setText(app.getDescription().trim());
            // A new listener is set on every bind, replacing the one left from the row's previous
            // contents, and it captures this bind's entry and position.
            appListHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, app, position);
                    }
                }
            });
        } else if (holder instanceof NativeAdViewHolder) {

            final NativeAdViewHolder adViewHolder = (NativeAdViewHolder) holder;

            // Please replace this AdUnitId with your AdUnitId AdMob
            AdLoader.Builder builder = new AdLoader.Builder(ctx, ADID);

            // Only app-install ads are requested, and this callback fills the card with the ad
            // that arrives.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    // OnAppInstallAdLoadedListener implementation.

                    // Register the view used for each individual asset.
                    adViewHolder.mNativeAppInstallAdView.setImageView(adViewHolder.mAdImage);
                    adViewHolder.mNativeAppInstallAdView.setIconView(adViewHolder.mAdIcon);
                    adViewHolder.mNativeAppInstallAdView.setHeadlineView(adViewHolder.mAdHeadline);
                    adViewHolder.mNativeAppInstallAdView.setBodyView(adViewHolder.mAdBody);
                    adViewHolder.mNativeAppInstallAdView.setCallToActionView(adViewHolder.mAdButton);

                    ((TextView)adViewHolder.mNativeAppInstallAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
                    ((TextView)adViewHolder.mNativeAppInstallAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
                    ((Button)adViewHolder.mNativeAppInstallAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
                    ((ImageView)adViewHolder.mNativeAppInstallAdView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

                    List<NativeAd.Image> images = nativeAppInstallAd.getImages();

                    // The enable_ad flag only affects the mAdYellowAd label: when it is false the
                    // label's width and height are set to 0 so it takes no space, while the rest
                    // of the ad is still filled and shown.
                    boolean enable_ad = MainActivity.getFirebaseBoolValue("enable_ad");

                    if (!enable_ad) {
                        ViewGroup.LayoutParams layoutParams = adViewHolder.mAdYellowAd.getLayoutParams();
                        layoutParams.height = 0;
                        layoutParams.width = 0;
                        adViewHolder.mAdYellowAd.setLayoutParams(layoutParams);
                    }

                    // Only the first image is shown; with no images the image view keeps whatever
                    // it already had.
                    if (images.size() > 0) {
                        ((ImageView)adViewHolder.mNativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }

                    // This allows the app to interact with the view.
                    adViewHolder.mNativeAppInstallAdView.setNativeAd(nativeAppInstallAd);

                    // replace the card's content with the loaded ad view
                    adViewHolder.parentView.removeAllViews();
                    adViewHolder.parentView.addView(adViewHolder.mNativeAppInstallAdView);

                }
            });

            //hide ad to load when ad is still loading
            adViewHolder.mNativeAppInstallAdView.setVisibility(View.INVISIBLE);
            // The INVISIBLE set just above is undone only in onAdLoaded, so if the request fails
            // the ad view stays hidden and the card shows none of it.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("Ads", "loaded native ad");
                    adViewHolder.mNativeAppInstallAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The error code is only logged; the row keeps its place in the list.
                    Log.e("Ads", "failed to load native ad " + errorCode);
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());

        }
    }

    /**
     * Replaces the list reference and redraws every row; no per-item change is computed.
     */
    public void setListData(List<Apps> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty list instead of clearing the current one, so the caller's list is left
     * as it was and getItemCount drops to 0.
     */
    public void resetListData() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry counts as an offer row; only a non-null entry whose isAd() is true becomes
        // an ad row. For example, [app, ad, null] gives the types 2, 1, 2.
        return (items.get(position) != null && items.get(position).isAd() ? NATIVE_AD : VIEW_HOLDER);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the native ad layout's views. parentView is the card that the loaded ad view is put
     * back into, and mAdYellowAd is the label that the enable_ad flag can shrink to nothing.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        CardView parentView;
        NativeAppInstallAdView mNativeAppInstallAdView;

        ImageView mAdImage;
        ImageView mAdIcon;
        TextView mAdHeadline;
        TextView mAdBody;
        Button mAdButton;
        TextView mAdYellowAd;

        public NativeAdViewHolder(View v) {
            super(v);

            parentView = itemView.findViewById(R.id.parent_view);
            mNativeAppInstallAdView = itemView.findViewById(R.id.nativeAppInstallAdView);

            mAdImage = itemView.findViewById(R.id.appinstall_image);
            mAdIcon = itemView.findViewById(R.id.appinstall_app_icon);
            mAdHeadline = itemView.findViewById(R.id.appinstall_headline);
            mAdBody = itemView.findViewById(R.id.appinstall_body);
            mAdButton = itemView.findViewById(R.id.appinstall_call_to_action);
            mAdYellowAd = itemView.findViewById(R.id.native_ad_ad);

        }
    }


    /**
     * Offer card views are looked up once for each inflated row, so binding only sets text, image
     * and the click listener.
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
