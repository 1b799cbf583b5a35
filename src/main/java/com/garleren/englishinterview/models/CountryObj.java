/*
 * Parcelable country record with id, name, area id and name, and an image reference. The appIcon
 * bitmap is filled in outside this class and is not written to the parcel, so it is null after a
 * round trip. toString returns the name.
 */
package com.garleren.englishinterview.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class CountryObj implements Parcelable {
    public  Integer ID ;
    public String name  ;
    public Integer area_id ;
    public String area_name  ;
    public String image ;

    public Bitmap appIcon;

    /**
     * The region parameters are stored in the area fields.
     */
    public CountryObj(Integer id, String name, Integer region_id, String region_name, String image) {
        this.ID = id;
        this.name = name;
        this.area_id = region_id;
        this.area_name = region_name;
        this.image = image;
    }

    /**
     * Read order matches writeToParcel: ID, name, area_id, area_name, image.
     */
    public CountryObj(Parcel parcel) {
        this.ID = parcel.readInt();
        this.name = parcel.readString();
        this.area_id = parcel.readInt();
        this.area_name = parcel.readString();
        this.image = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // ID and area_id are unboxed for writeInt, so neither may be null when parcelled.
        parcel.writeInt(ID);
        parcel.writeString(name);
        parcel.writeInt(area_id);
        parcel.writeString(area_name);
        parcel.writeString(image);
    }

    public static final Creator<CountryObj> CREATOR = new Creator<CountryObj>() {
        @Override
        public CountryObj createFromParcel(Parcel parcel) {
            return new CountryObj(parcel);
        }

        @Override
        public CountryObj[] newArray(int i) {
            return new CountryObj[i];
        }
    };

    @Override
    public String toString()
    {
        return this.name;
    }
}
