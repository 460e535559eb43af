/*
 * Gson model of one deal with a title, description, link and image list. Each field is filled from
 * the JSON key named in its annotation. There are no setters, and a key missing from the JSON
 * leaves its field null.
 */
package com.evlazo.thestreamapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A deal of the day. Offers and apps are items of the same shape.
 */
public class DotdList {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("imageUrls")
    @Expose
    private List<ImageUrl> imageUrls;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public List<ImageUrl> getImageUrls() {
        return imageUrls;
    }
}
