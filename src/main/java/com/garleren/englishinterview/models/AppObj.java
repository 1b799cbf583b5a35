/*
 * Holds an app's id, name, store link and icon link, and passes them through a Parcel in a fixed
 * field order. The appIcon bitmap is neither written to the parcel nor copied by update, so it
 * must be loaded again after either one. toString returns the name, for widgets that show objects
 * as text.
 */
package com.garleren.englishinterview.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AppObj implements Parcelable {
    public String appName;
    public Integer appID = -1;
    public String appLink;
    public String appLinkIcon;
    public Bitmap appIcon;

    public AppObj(Integer ID, String name, String linkApp, String linkIcon) {
        this.appID = ID;
        this.appName = name;
        this.appLink = linkApp;
        this.appLinkIcon = linkIcon;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: id, name, link, icon link.
     */
    public AppObj(Parcel parcel) {
        this.appID = parcel.readInt();
        this.appName = parcel.readString();
        this.appLink = parcel.readString();
        this.appLinkIcon = parcel.readString();
    }

    /**
     * Copies the four text and id fields; appIcon keeps its current value.
     */
    public void update(AppObj other) {
        this.appID = other.appID;
        this.appName = other.appName;
        this.appLink = other.appLink;
        this.appLinkIcon = other.appLinkIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // appID is unboxed here, so it must not be null; it defaults to -1.
        parcel.writeInt(appID);
        parcel.writeString(appName);
        parcel.writeString(appLink);
        parcel.writeString(appLinkIcon);
    }

    public static final Creator<AppObj> CREATOR = new Creator<AppObj>() {
        @Override
        public AppObj createFromParcel(Parcel parcel) {
            return new AppObj(parcel);
        }

        @Override
        public AppObj[] newArray(int i) {
            return new AppObj[i];
        }
    };

    @Override
    public String toString()
    {
        return this.appName;
    }
}
