/*
 * Holds a video channel's id, topic, name and description, and passes them between components as a
 * Parcelable. toString returns the name, so any code that shows the object as text shows the
 * channel name.
 */
package com.garleren.englishinterview.models;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoChannelObj implements Parcelable {
	public Integer 	Id;
	public Integer 	topic_id;
	public String 	name;
	public String 	desc;

	public VideoChannelObj(Integer Id, Integer topic_id, String name, String desc) {
		this.Id 			= Id;
		this.topic_id		= topic_id;
		this.name 			= name;
		this.desc 			= desc;
	}
	
    public static final Parcelable.Creator<VideoChannelObj> CREATOR = new Parcelable.Creator<VideoChannelObj>() {
        public VideoChannelObj createFromParcel(Parcel in) {
            return new VideoChannelObj(in);
        }

        public VideoChannelObj[] newArray(int size) {
            return new VideoChannelObj[size];
        }
    };

    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes Id, topic_id, name, desc in the same order the Parcel constructor reads them back.
	 * The Integer fields are unboxed by writeInt.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.Id);
		out.writeInt(this.topic_id);
		out.writeString(this.name);
		out.writeString(this.desc);
	}

    public VideoChannelObj(Parcel in) {
    	this.Id 			= in.readInt();
    	this.topic_id 		= in.readInt();
    	this.name 			= in.readString();
    	this.desc 			= in.readString();
    }

	@Override
	public String toString() {
		return this.name;
	}  
}
