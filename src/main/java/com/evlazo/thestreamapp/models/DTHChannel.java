/*
 * Parcelable holder of one channel group, so that a plan's channel groups can travel inside the
 * plan's parcel.
 */
package com.evlazo.thestreamapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A named group of channels, e.g. "News" with its channel names.
 */
public class DTHChannel implements Parcelable {

    private String groupName;
    private ArrayList<String> channels;

    public DTHChannel() {
    }

    /**
     * Reads in the order writeToParcel writes: the group name, then the string list. Changing one
     * order without the other shifts every later field.
     */
    protected DTHChannel(Parcel in) {
        groupName = in.readString();
        // createStringArrayList gives back null for a null list written by writeStringList, so a
        // group without channels stays null after the trip.
        channels = in.createStringArrayList();
    }

    public static final Creator<DTHChannel> CREATOR = new Creator<DTHChannel>() {
        @Override
        public DTHChannel createFromParcel(Parcel in) {
            return new DTHChannel(in);
        }

        @Override
        public DTHChannel[] newArray(int size) {
            return new DTHChannel[size];
        }
    };

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<String> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<String> channels) {
        this.channels = channels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeStringList(channels);
    }
}
