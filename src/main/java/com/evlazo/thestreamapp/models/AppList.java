/*
 * Gson model for a response that holds a list of Apps under the JSON key dotdList and a list of
 * Ads under adList.
 */
package com.evlazo.thestreamapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppList {
    /**
     * Apps entries are read from dotdList, the same JSON key that Deal reads into DotdList items.
     */
    @SerializedName("dotdList")
    @Expose
    private ArrayList<Apps> appsList;

    @SerializedName("adList")
    @Expose
    private ArrayList<Ads> mAds;

    public ArrayList<Apps> getAppsList() {
        return appsList;
    }

    public void setAppsList(ArrayList<Apps> appsList) {
        this.appsList = appsList;
    }

    public ArrayList<Ads> getAds() {
        return mAds;
    }
}
