/*
 * Parcelable recharge option holding an int price and a validity text. It travels inside Plan's
 * parcel through Pack.CREATOR.
 */
package com.evlazo.thestreamapp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recharge option of a plan: its price, keyed by whole number in the data file, and validity.
 */
public class Pack implements Parcelable {

    private int prize;
    private String validity;

    public Pack() {
    }

    /**
     * Reads in the order writeToParcel writes, the int first and the string second. readInt and
     * readString must pair with writeInt and writeString, or every later read goes out of step.
     */
    protected Pack(Parcel in) {
        prize = in.readInt();
        validity = in.readString();
    }

    public static final Creator<Pack> CREATOR = new Creator<Pack>() {
        @Override
        public Pack createFromParcel(Parcel in) {
            return new Pack(in);
        }

        @Override
        public Pack[] newArray(int size) {
            return new Pack[size];
        }
    };

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(prize);
        dest.writeString(validity);
    }
}
