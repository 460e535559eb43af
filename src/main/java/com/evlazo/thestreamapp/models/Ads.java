/*
 * Gson model for one ad entry, mapping the JSON keys enableAd and position onto public fields.
 */
package com.evlazo.thestreamapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ads {
    @SerializedName("enableAd")
    @Expose
    public boolean enableAd;
    @SerializedName("position")
    @Expose
    public int position;
}
