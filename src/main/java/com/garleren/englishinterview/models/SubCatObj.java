/*
 * Stores one sub-category row of the SubCategory table through ActiveAndroid and passes it between
 * Android components as a Parcelable. getSubCat loads rows filtered by topic and category in Id
 * order, and AddAllLesson writes a batch in one transaction. The name and image text stays encoded
 * until decodeContent replaces it with the decoded form. loadSubCatThumb fills an in-memory bitmap
 * from bundled assets. Only the six annotated columns are persisted and parceled; the bitmap and
 * ad fields live only in memory.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.utils.AES256Cipher;
import com.garleren.englishinterview.utils.CircleImage;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import java.util.List;

@Table(name = "SubCategory")
public class SubCatObj extends Model implements Parcelable {
	/**
	 * Set by loadSubCatThumb. It is neither a column nor written to the parcel, so a copy rebuilt
	 * from a parcel has it null.
	 */
	public  Bitmap 			bmThumb 	= null;
	public  NativeAdDetails nItem 		= null; 

	@Column(name = "Id")
	public int 			Id;
	@Column(name = "topic_id")
	public int 			topic_id;
	@Column(name = "cat_id")
	public int 			cat_id;
	@Column(name = "name")
	public String 		name;
	@Column(name = "image")
	public String 		image;
	@Column(name = "num_lesson")
	public String 		num_lesson;
	
	/**
	 * ActiveAndroid models need a no-argument constructor so query results can be rebuilt into
	 * objects.
	 */
	public SubCatObj() {
		super();
	}

	public SubCatObj(int Id, int topic_id, int cat_id, String name,  String image, String num_lesson) {
		this.Id 			= Id;
		this.topic_id 		= topic_id;
		this.cat_id 		= cat_id;
		this.name 			= name;
		this.image 			= image;
		this.num_lesson 	= num_lesson;
	}
	
	
	/**
	 * Replaces name and image in place, so it should run once per loaded object. num_lesson and
	 * the numeric fields are left as stored.
	 */
	public void decodeContent() {
		this.name 			= AES256Cipher.AES_Decode(this.name, "YOUR_AES_KEY");
		this.image 			= AES256Cipher.AES_Decode(this.image, "YOUR_AES_KEY");
	}
	
	/*
	 * LAY THUM CHO CHU DE
	 */
	public void loadSubCatThumb(Context activity) {
    	CircleImage 	ci 		= new CircleImage(activity);
		AssetManager 	assets	= activity.getAssets();
		
		// The asset path is a per-category prefix plus the row Id; for example, cat_id 5 with Id 3
		// reads thumb/biz3.jpg. Category 3 and any other value fall to default, which leaves
		// bmThumb unchanged.
		switch (this.cat_id) {
		case 1: //ESL Video
			this.bmThumb 	= BaseActivity.getBitmapFromAssets(assets, "thumb/cat_esl" + this.Id + ".jpg");
			break;
		case 2: //Basic English
			this.bmThumb 	= BaseActivity.getBitmapFromAssets(assets, "thumb/basic" + this.Id + ".jpg");
			break;
		case 4: //English for travel
			this.bmThumb 	= BaseActivity.getBitmapFromAssets(assets, "thumb/travel" + this.Id + ".jpg");
			break;
		case 5: //Business English
			this.bmThumb 	= BaseActivity.getBitmapFromAssets(assets, "thumb/biz" + this.Id + ".jpg");
			break;
			
		case 6: //English for Interview
			this.bmThumb 	= BaseActivity.getBitmapFromAssets(assets, "thumb/int" + this.Id + ".jpg");
			break;

		default:
			break;
		}
	    // Only a loaded bitmap goes through CircleImage.transform, and the field is replaced with
	    // the transformed result.
	    if (this.bmThumb!=null) this.bmThumb = ci.transform(this.bmThumb);
    }
    
    public static final Parcelable.Creator<SubCatObj> CREATOR = new Parcelable.Creator<SubCatObj>() {
        public SubCatObj createFromParcel(Parcel in) {
            return new SubCatObj(in);
        }

        public SubCatObj[] newArray(int size) {
            return new SubCatObj[size];
        }
    };

    
    
    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order must match the SubCatObj(Parcel) constructor exactly, because the parcel is
	 * read back by position.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.Id);
		out.writeInt(this.topic_id);
		out.writeInt(this.cat_id);
		out.writeString(this.name);
		out.writeString(this.image);
		out.writeString(this.num_lesson);
	}

    public SubCatObj(Parcel in) {
    	this.Id 			= in.readInt();
    	this.topic_id 		= in.readInt();
    	this.cat_id 		= in.readInt();
    	this.name 			= in.readString();
    	this.image 			= in.readString();
    	this.num_lesson 	= in.readString();
    }

	/**
	 * Returns the Id as text, for example "7", not the name.
	 */
	@Override
	public String toString() {
		return String.valueOf(this.Id);
	}
	
	
	/**
	 * Both topic_id and cat_id must match, and results are sorted by Id ascending.
	 */
	public static List<SubCatObj> getSubCat(int topic, int cat_id){
		return new Select().from(SubCatObj.class).where("topic_id=" + topic + " AND cat_id=" + cat_id).orderBy("Id ASC").execute();
	}
	
	/**
	 * Saves every item inside one transaction. setTransactionSuccessful is reached only if all
	 * saves finish, and endTransaction in finally always closes the transaction, so a failure
	 * partway commits none of the batch.
	 */
	public static void AddAllLesson(List<SubCatObj> items) {
		ActiveAndroid.beginTransaction();
		try {
            for (SubCatObj item : items) {
            	item.save();
            }
				
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	
	    
}
