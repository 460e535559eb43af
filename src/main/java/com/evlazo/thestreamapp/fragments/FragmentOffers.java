/*
 * Shows three lists: apps, deals of the day and offers. It fetches them with Retrofit calls
 * chained one after another: apps, then deals, then offers. The apps and deals results wait in
 * fields until the offers response arrives, and only then is everything drawn. A failed apps or
 * deals call still moves the chain on, unless the call was canceled. Tapping any row opens that
 * row's URL with a view intent. With no connection, a failed view with a retry button appears
 * instead of the lists.
 */
package com.evlazo.thestreamapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.adapters.AdapterAppList;
import com.evlazo.thestreamapp.adapters.AdapterDeals;
import com.evlazo.thestreamapp.adapters.AdapterOffers;
import com.evlazo.thestreamapp.models.Ads;
import com.evlazo.thestreamapp.models.AllOffersList;
import com.evlazo.thestreamapp.models.AppList;
import com.evlazo.thestreamapp.models.Apps;
import com.evlazo.thestreamapp.models.Deal;
import com.evlazo.thestreamapp.models.DotdList;
import com.evlazo.thestreamapp.models.Offers;
import com.evlazo.thestreamapp.rests.RestAdapter;
import com.evlazo.thestreamapp.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentOffers extends Fragment {
    private View root_view, parent_view;
    private RecyclerView recyclerViewDeals;
    private RecyclerView recyclerViewOffers;
    private RecyclerView recyclerViewApps;
    public static final String EXTRA_OBJC = "key.EXTRA_OBJC";
    private AdapterDeals adapterDeals;
    private AdapterOffers adapterOffers;
    private AdapterAppList adapterAppList;
    private CardView mDealsContainer;
    private CardView mOfferContainer;
    private CardView mAppsContainer;
    private LinearLayout mMainContainer;
    private ProgressBar mLoadingProgressBar;
    private NestedScrollView mScrollContainer;
    private TextView mNoDealsTxt;
    private TextView mNoOffersTxt;
    private Deal mDealsResponse;
    private AppList mAppsResponse;
    private Call<Deal> callbackCall = null;
    private Call<Offers> callbackOffer = null;
    private Call<AppList> callbackApps = null;
    private InterstitialAd interstitialAd;
    /**
     * Counts calls to showInterstitialAd, cycling 1, 2, 3. The ad is shown only on a call that
     * finds the counter at 3, and the counter then goes back to 1.
     */
    int counter = 1;

    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_offers, null);
        // Looked up in the hosting activity's layout, not this fragment's, so it is null unless
        // the activity has a main_content view.
        parent_view = getActivity().findViewById(R.id.main_content);
        mScrollContainer = root_view.findViewById(R.id.scroll_container);
        mMainContainer = root_view.findViewById(R.id.main_container);
        mDealsContainer = root_view.findViewById(R.id.deal_container);
        mOfferContainer = root_view.findViewById(R.id.offer_container);
        mLoadingProgressBar = root_view.findViewById(R.id.progressbar);
        mAppsContainer = root_view.findViewById(R.id.apps_container);

        mNoDealsTxt = root_view.findViewById(R.id.txt_no_deals);
        mNoOffersTxt = root_view.findViewById(R.id.txt_no_offers);

        recyclerViewDeals = root_view.findViewById(R.id.recyclerViewDeals);
        // With nested scrolling off, the outer NestedScrollView scrolls the whole page as one,
        // instead of each list scrolling on its own.
        recyclerViewDeals.setNestedScrollingEnabled(false);
        recyclerViewDeals.setHasFixedSize(true);
        recyclerViewDeals.setLayoutManager(new LinearLayoutManager(getActivity()));


        recyclerViewApps = root_view.findViewById(R.id.recyclerViewApp);
        recyclerViewApps.setNestedScrollingEnabled(false);
        recyclerViewApps.setHasFixedSize(true);
        recyclerViewApps.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerViewOffers = root_view.findViewById(R.id.recyclerViewoffers);
        recyclerViewOffers.setNestedScrollingEnabled(false);
        recyclerViewOffers.setHasFixedSize(true);
        recyclerViewOffers.setLayoutManager(new LinearLayoutManager(getActivity()));

        //set data and list adapter
        adapterDeals = new AdapterDeals(getActivity(), new ArrayList<DotdList>());
        recyclerViewDeals.setAdapter(adapterDeals);

        adapterOffers = new AdapterOffers(getActivity(), new ArrayList<AllOffersList>());
        recyclerViewOffers.setAdapter(adapterOffers);

        adapterAppList = new AdapterAppList(getActivity(), new ArrayList<Apps>());
        recyclerViewApps.setAdapter(adapterAppList);


        adapterDeals.setOnItemClickListener(new AdapterDeals.OnItemClickListener() {
            @Override
            public void onItemClick(View v, DotdList obj, int position) {
                // startActivity throws ActivityNotFoundException if no installed app can handle
                // the parsed URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getUrl()));
                startActivity(browserIntent);
            }
        });

        adapterOffers.setOnItemClickListener(new AdapterOffers.OnItemClickListener() {
            @Override
            public void onItemClick(View v, AllOffersList obj, int position) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getUrl()));
                startActivity(browserIntent);
            }
        });

        adapterAppList.setOnItemClickListener(new AdapterAppList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Apps obj, int position) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getUrl()));
                startActivity(browserIntent);
            }
        });

        // The request chain starts only when connected. Otherwise the spinner is hidden, and
        // showFailedView also wires up the retry button.
        if (NetworkCheck.isConnect(getActivity())) {
            requestAction();
        } else {
            mLoadingProgressBar.setVisibility(View.GONE);
            showFailedView(true, getString(R.string.no_internet_text));
        }

        return root_view;


    }

    private void displayApiResult(final List<DotdList> dealsList) {
        // The list goes to the adapter before the empty check. This method can show the no-deals
        // text but never hides it again.
        adapterDeals.setListData(dealsList);
        if (dealsList == null || dealsList.size() == 0) {
            mNoDealsTxt.setVisibility(View.VISIBLE);
        }

    }

    private void displayAppList(final List<Apps> appsList) {

        // An empty or missing apps list hides the whole apps card. A non-empty list makes it
        // visible.
        if (appsList == null || appsList.size() == 0) {
            recyclerViewApps.setVisibility(View.GONE);
            mAppsContainer.setVisibility(View.GONE);
        } else {
            if (appsList != null) {
                mAppsContainer.setVisibility(View.VISIBLE);
                // The adapter gets the apps list with ad rows merged in, not the appsList
                // argument.
                adapterAppList.setListData(getUpdatedListWithAds());
            }
        }

    }

    private void displayOffersApiResult(final List<AllOffersList> offersList) {
        adapterOffers.setListData(offersList);
        // No null check here because the only caller passes a subList, which is never null, though
        // it may be empty.
        if (offersList.size() == 0) {
            mNoOffersTxt.setVisibility(View.VISIBLE);
        }

    }


    private void requestDealsApi() {

        callbackCall = RestAdapter.createFlipkartAPI().getDealOfDay();
        callbackCall.enqueue(new Callback<Deal>() {
            @Override
            public void onResponse(Call<Deal> call, Response<Deal> response) {
                // Retrofit gives a null body for non-success HTTP codes. It is stored as is, and
                // requestOffersApi checks for null before using it.
                mDealsResponse = response.body();
                requestOffersAction();
            }

            @Override
            public void onFailure(Call<Deal> call, Throwable t) {
                // A canceled call, for example from onDestroy, ends the chain. Any other failure
                // goes on to offers and leaves mDealsResponse untouched: null on the first run,
                // the previous body on a retry.
                if (!call.isCanceled()) requestOffersAction();
            }
        });
    }

    private void requestAppsListApi() {
        callbackApps = RestAdapter.createAppListAPI().getAppsList();
        callbackApps.enqueue(new Callback<AppList>() {
            @Override
            public void onResponse(Call<AppList> call, Response<AppList> response) {

                // May be null. The chain goes on to deals either way, and the offers callback
                // decides whether to show apps.
                mAppsResponse = response.body();
                requestDealsApi();

            }

            @Override
            public void onFailure(Call<AppList> call, Throwable t) {
                // As with deals, a failure that is not a cancel still continues, so later sections
                // can load without the apps list.
                if (!call.isCanceled()) requestDealsApi();
            }
        });

    }


    private void requestOffersApi() {
        callbackOffer = RestAdapter.createFlipkartAPI().getOfferOfDay();
        callbackOffer.enqueue(new Callback<Offers>() {
            @Override
            public void onResponse(Call<Offers> call, Response<Offers> response) {
                // All three sections are drawn here, after the last call in the chain returns, so
                // the spinner is hidden only at this point.
                mLoadingProgressBar.setVisibility(View.GONE);
                mMainContainer.setVisibility(View.VISIBLE);

                if (mAppsResponse != null && mAppsResponse.getAppsList() != null) {
                    displayAppList(mAppsResponse.getAppsList());
                }

                if (mDealsResponse != null && mDealsResponse.getDotdList() != null) {
                    displayApiResult(mDealsResponse.getDotdList());
                } else {
                    // Covers a failed or null deals response, as well as a body without a list.
                    mNoDealsTxt.setVisibility(View.VISIBLE);
                }
                Offers resp = response.body();
                if (resp != null && resp.getAllOffersList() != null) {

                    // up to ten offers starting after the deals count, kept within the list bounds
                    List<AllOffersList> allOffers = resp.getAllOffersList();
                    // Example: 3 deals and 20 offers give fromIndex 3 and toIndex 13, which shows
                    // offers 3 to 12. With 2 offers, both indexes are 2, the sublist is empty, and
                    // the no-offers text appears.
                    int dealsCount = mDealsResponse != null && mDealsResponse.getDotdList() != null ? mDealsResponse.getDotdList().size() : 0;
                    int fromIndex = Math.min(dealsCount, allOffers.size());
                    int toIndex = Math.min(dealsCount + 10, allOffers.size());
                    // subList is a view backed by allOffers, not a copy.
                    displayOffersApiResult(allOffers.subList(fromIndex, toIndex));

                } else {

                    mNoOffersTxt.setVisibility(View.VISIBLE);
                }
                // After the lists fill, the page scrolls back to its top.
                mScrollContainer.smoothScrollTo(0, 0);
            }

            @Override
            public void onFailure(Call<Offers> call, Throwable t) {
                mLoadingProgressBar.setVisibility(View.GONE);
                // The spinner is hidden on any failure. The no-offers text is shown only when the
                // call was not canceled.
                if (!call.isCanceled()) mNoOffersTxt.setVisibility(View.VISIBLE);
            }
        });
    }

    private void requestAction() {
        // The Handler binds to the calling thread's Looper, here the main thread, and starts the
        // apps request 250 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestAppsListApi();
            }
        }, 250);
    }

    private void requestOffersAction() {
        // Puts a 250 ms pause between the deals response and the offers request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOffersApi();
            }
        }, 250);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        swipeProgress(false);
        // Canceling makes Retrofit call onFailure with isCanceled() true, which the callbacks
        // check so the chain stops.
        if (callbackCall != null && callbackCall.isExecuted()) {
            callbackCall.cancel();
        }
        if (callbackOffer != null && callbackOffer.isExecuted()) {
            callbackOffer.cancel();
        }


    }

    private void showFailedView(boolean show, String message) {
        // Each call sets the message and replaces the retry listener, so only the latest listener
        // is active.
        View lyt_failed = root_view.findViewById(R.id.lyt_failed_offers);
        ((TextView) root_view.findViewById(R.id.failed_message)).setText(message);
        if (show) {
            mMainContainer.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            mMainContainer.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        root_view.findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Still without a connection, the failed view stays. Otherwise the main container
                // stays hidden until a later offers response makes it visible again.
                if (!NetworkCheck.isConnect(getActivity())) return;
                lyt_failed.setVisibility(View.GONE);

                // The spinner comes back, and the full chain reruns from the apps request.
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                requestAction();
            }
        });
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads a fresh ad as soon as one is closed, so the next show finds a loaded ad.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void swipeProgress(final boolean show) {
    }


    private int dpToPx(int dp) {
        // Multiplies by the display density and rounds. Example: 3 dp at density 1.5 gives 4.5,
        // which Math.round turns into 5 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private void showInterstitialAd() {
        // If no ad is loaded, the counter does not change, so only calls made while an ad is
        // loaded move it toward 3.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            if (counter == 3) {
                interstitialAd.show();
                counter = 1;
            } else {
                counter++;
            }
        } else {
            Log.d("AdMob", "Interstitial Ad is Disabled");
        }
    }


    /**
     * Reads mAppsResponse without a null check. The only caller in this class, displayAppList, runs
     * after mAppsResponse and its list were checked.
     */
    public List<Apps> getUpdatedListWithAds() {
        // Starts with every app in server order. Ad placeholders are then inserted at their
        // positions, and the result is copied into an ArrayList for the adapter.
        LinkedList<Apps> updatedListWithAds = new LinkedList<>();

        for (Apps app : mAppsResponse.getAppsList()) {
            updatedListWithAds.add(app);
        }
        if (mAppsResponse.getAds() != null && mAppsResponse.getAds().size() > 0)
            for (Ads ad : mAppsResponse.getAds()) {
                // Only ads with enableAd set get a row. Each row is an empty Apps with only its ad
                // flag set.
                if (ad.enableAd) {
                    Apps apps = new Apps();
                    apps.setAd(true);
                    // Ads are inserted in list order, and each insert shifts later items. E.g. 4
                    // apps with ads at 2 and 4: after the first insert the size is 5, and the
                    // second lands at index 4. A position above the current size puts the ad at
                    // the end. A negative position throws IndexOutOfBoundsException.
                    updatedListWithAds.add(Math.min(ad.position, updatedListWithAds.size()), apps);
                }
            }

        // Returns a new ArrayList, so later changes to it do not touch the LinkedList built here.
        return new ArrayList<>(updatedListWithAds);
    }


}
