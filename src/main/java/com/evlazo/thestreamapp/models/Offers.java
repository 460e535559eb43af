/*
 * Gson model of the all-offers response; the list stays null when the JSON has no allOffersList
 * key.
 */
package com.evlazo.thestreamapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Offers {

    @SerializedName("allOffersList")
    @Expose
    private List<AllOffersList> allOffersList = null;

    public List<AllOffersList> getAllOffersList() {
        return allOffersList;
    }
}
