/*
 * Gson model wrapping the list of DotdList items found under the JSON key dotdList.
 */
package com.evlazo.thestreamapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Deal {

    @SerializedName("dotdList")
    @Expose
    private List<DotdList> dotdList = null;

    public List<DotdList> getDotdList() {
        return dotdList;
    }

    public void setDotdList(List<DotdList> dotdList) {
        this.dotdList = dotdList;
    }

}
