/*
 * Extends the deal shape with an ad flag that a list can set to mark ad rows; it starts out false.
 */
package com.evlazo.thestreamapp.models;

/**
 * An item of the app list, in the shape of a deal of the day. An ad row is an Apps marked as ad,
 * which the JSON never does.
 */
public class Apps extends DotdList {

    private boolean isAd;

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }
}
