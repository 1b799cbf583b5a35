/*
 * A radio channel with an ID, name, link and image text, plus display state that RadioAdapter
 * reads, passed between components as a Parcelable.
 */
package com.garleren.englishinterview.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;

public class RadioObj implements Parcelable {
    public Integer ID;
    public String name;
    public String link;
    public String image;

    /**
     * appIcon, item and statusPlay are not written to the parcel, so a copy made through it has no
     * icon, a null item and statusPlay 0.
     */
    public Bitmap appIcon;
    public NativeAdDetails item;
    /**
     * RadioAdapter also handles 3, drawing it the same as 0.
     */
    public int statusPlay = 0;// 0: STOP; 1: LOADING; 2: PLAYING;
    // CONSTRUCTOR
    public RadioObj(Integer ID, String name, String link, String image) {
        super();
        this.ID = ID;
        this.name = name;
        this.link = link;
        this.image = image;
    }

    public RadioObj(Parcel in) {
        ID = in.readInt();
        this.name = in.readString();
        this.link = in.readString();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<RadioObj> CREATOR = new Parcelable.Creator<RadioObj>() {

        @Override
        public RadioObj createFromParcel(Parcel in) {
            return new RadioObj(in);
        }

        @Override
        public RadioObj[] newArray(int size) {
            return new RadioObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads; writeInt unboxes ID, so ID has to be
        // non-null here.
        dest.writeInt(ID);
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeString(this.image);
    }

    /**
     * Returns the name, so anything that prints the object shows the channel name rather than an
     * identity string.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
