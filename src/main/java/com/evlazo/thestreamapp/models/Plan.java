/*
 * Parcelable plan holding a name, a channel count, its recharge packs, its channel groups and an
 * online-recharge marker. The nested lists are written and read through the Pack and DTHChannel
 * creators. That way the whole plan, packs and groups included, is flattened into one parcel and
 * rebuilt on the other side.
 */
package com.evlazo.thestreamapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A DTH plan of a tab. It travels to DTHDetailsActivity as an intent extra.
 */
public class Plan implements Parcelable {

    private String name;
    /**
     * The count is stored as given and is not derived from channelList.
     */
    private int channelCount;
    private ArrayList<Pack> packList;
    private ArrayList<DTHChannel> channelList;
    /**
     * "no" when the plan can't be recharged online.
     */
    private String online_recharge;

    public Plan() {
    }

    /**
     * Fields come back in the exact order writeToParcel puts them: name, count, packs, channels,
     * marker. A field added to one method must be added at the same place in the other.
     */
    protected Plan(Parcel in) {
        name = in.readString();
        channelCount = in.readInt();
        packList = in.createTypedArrayList(Pack.CREATOR);
        channelList = in.createTypedArrayList(DTHChannel.CREATOR);
        online_recharge = in.readString();
    }

    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel in) {
            return new Plan(in);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public ArrayList<Pack> getPackList() {
        return packList;
    }

    public void setPackList(ArrayList<Pack> packList) {
        this.packList = packList;
    }

    public ArrayList<DTHChannel> getChannelList() {
        return channelList;
    }

    public void setChannelList(ArrayList<DTHChannel> channelList) {
        this.channelList = channelList;
    }

    public String getOnline_recharge() {
        return online_recharge;
    }

    public void setOnline_recharge(String online_recharge) {
        this.online_recharge = online_recharge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(channelCount);
        // writeTypedList pairs with createTypedArrayList on the read side; a null list is written
        // as a marker and read back as null.
        dest.writeTypedList(packList);
        dest.writeTypedList(channelList);
        dest.writeString(online_recharge);
    }
}
