/*
 * Plain holder for one tab, a title and its list of Plan objects. The setters store what they are
 * given with no checks, and the list is not copied.
 */
package com.evlazo.thestreamapp.models;

import java.util.ArrayList;

/**
 * One tab of the data file: its title and its plans.
 */
public class DTHHelper {

    private String title;
    private ArrayList<Plan> planList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Plan> getPlanList() {
        return planList;
    }

    public void setPlanList(ArrayList<Plan> planList) {
        this.planList = planList;
    }
}
