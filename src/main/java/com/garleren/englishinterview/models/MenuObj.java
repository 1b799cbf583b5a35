/*
 * Holds one side-menu entry: an ID, a label and an optional icon bitmap. MenuAdapter shows an
 * entry with ID -1 as a separator. Only ID and name pass through a Parcel, so the bitmap is null
 * on the receiving side. toString returns the label, which may be null.
 */
package com.garleren.englishinterview.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MenuObj implements Parcelable {

    public Bitmap bitmap = null;
    public int ID = 0;
    public String name;

    public MenuObj() {
    }

    public MenuObj(int Id, String name, Bitmap bitmap) {
        this.ID = Id;
        this.name = name;
        this.bitmap = bitmap;
    }

    /**
     * Reads ID then name, the same order writeToParcel writes them. The bitmap keeps its null
     * default.
     */
    public MenuObj(Parcel in) {
        this.ID = in.readInt();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ID);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<MenuObj> CREATOR = new Parcelable.Creator<MenuObj>() {
        public MenuObj createFromParcel(Parcel in) {
            return new MenuObj(in);
        }

        public MenuObj[] newArray(int size) {
            return new MenuObj[size];
        }
    };

    @Override
    public String toString() {
        return name;
    }
}
