/*
 * Retrofit endpoints of the JSON feeds. Each path is relative to the base URL that RestAdapter
 * supplies, and each method returns a Call to run or enqueue.
 */
package com.evlazo.thestreamapp.rests;

import com.evlazo.thestreamapp.models.AppList;
import com.evlazo.thestreamapp.models.Deal;
import com.evlazo.thestreamapp.models.Offers;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET("offers/dotd.json")
    Call<Deal> getDealOfDay();

    @GET("offers/all.json")
    Call<Offers> getOfferOfDay();

    @GET("apps/list.json")
    Call<AppList> getAppsList();
}
