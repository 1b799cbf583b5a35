/*
 * Persists one video row in the Video table through ActiveAndroid and passes it between components
 * as a Parcelable. Rows arrive with their text fields encoded. decodeContent decodes them and then
 * calls getLocalFile, which looks for a downloaded copy and turns relative mp4 and image paths
 * into full URLs. The main constructor fills isCompleted and isLiked from BaseActivity lookups by
 * Id. Download state, file path, thumbnail bitmap and native ad exist only in memory. addVideo and
 * delVideo each save or delete this row in their own transaction.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.utils.AES256Cipher;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import java.io.File;
import java.util.List;

@Table(name = "Video")
public class VideoObj extends Model implements Parcelable {
	@Column(name = "Id")
	public Integer 		Id;
	@Column(name = "channel_id")
	public Integer 		channel_id;
	@Column(name = "topic_id")
	public Integer 		topic_id;
	@Column(name = "title")
	public String 		title;
	@Column(name = "sub_title")
	public String 		sub_title;
	@Column(name = "image")
	public String 		image;
	@Column(name = "mp3")
	public String 		mp3;
	@Column(name = "mp4")
	public String 		mp4;
	@Column(name = "vkey")
	public String 		vkey;
	@Column(name = "time")
	public Integer 		time;
	@Column(name = "num_view")
	public Integer 		num_view;
	@Column(name = "num_like")
	public Integer 		num_like;
	@Column(name = "isCompleted")
	public Integer 		isCompleted;
	@Column(name = "isLiked")
	public Integer 		isLiked;
	@Column(name = "permission")
	public Integer 		permission;
	
	/**
	 * Set to true only by getLocalFile when the local file exists. It is neither persisted nor
	 * parceled.
	 */
	public boolean			isDownloaded	= false;
	public File				filePath		= null;
	public String			fileName;

	public Bitmap videoThumb;
	public NativeAdDetails startAds;
	
	public VideoObj(Integer Id, Integer channel_id, Integer topic_id, String title, String sub_title, String image, String mp3, String mp4, String vkey, Integer time, Integer num_view, Integer num_like) {
		this.Id 			= Id;
		this.channel_id		= channel_id;
		this.topic_id 		= topic_id;
		this.title 			= title;
		this.sub_title 		= sub_title;
		this.image 			= image;
		this.mp3 			= mp3;
		this.mp4 			= mp4;
		this.vkey 			= vkey;

		this.time 			= time;
		this.num_view 		= num_view;
		this.num_like 		= num_like;
		// The completed and liked flags are stored as 1 or 0, based on BaseActivity checks made
		// once at construction.
		this.isCompleted 	= BaseActivity.checkVideoCompleted(this.Id)	? 1 : 0;
		this.isLiked	 	= BaseActivity.checkVideoLiked(this.Id)		? 1 : 0;
	}
	
	/**
	 * Decoding comes before getLocalFile because that step reads the decoded mp4 and image. Fields
	 * are replaced in place, so this should run once per object.
	 */
	public void decodeContent(Context context) {
		this.title 			= AES256Cipher.AES_Decode(this.title, "YOUR_AES_KEY");
		this.sub_title 		= AES256Cipher.AES_Decode(this.sub_title, "YOUR_AES_KEY");
		this.image 			= AES256Cipher.AES_Decode(this.image, "YOUR_AES_KEY");
		this.mp3 			= AES256Cipher.AES_Decode(this.mp3, "YOUR_AES_KEY");
		this.mp4 			= AES256Cipher.AES_Decode(this.mp4, "YOUR_AES_KEY");
		this.vkey 			= AES256Cipher.AES_Decode(this.vkey, "YOUR_AES_KEY");

		this.getLocalFile(context);
	}
	
	/**
	 * Reverses decodeContent over the same six text fields. Counts, flags and file state are left
	 * alone.
	 */
	public void encodeContent() {
		this.title 			= AES256Cipher.AES_Encode(this.title, "YOUR_AES_KEY");
		this.sub_title 		= AES256Cipher.AES_Encode(this.sub_title, "YOUR_AES_KEY");
		this.image 			= AES256Cipher.AES_Encode(this.image, "YOUR_AES_KEY");
		this.mp3 			= AES256Cipher.AES_Encode(this.mp3, "YOUR_AES_KEY");
		this.mp4 			= AES256Cipher.AES_Encode(this.mp4, "YOUR_AES_KEY");
		this.vkey 			= AES256Cipher.AES_Encode(this.vkey, "YOUR_AES_KEY");

	}
	
	/**
	 * Deletes only when getLocalFile found a path. filePath and isDownloaded keep their values
	 * afterwards.
	 */
	public void removeFile() {
		if (this.filePath!=null && this.filePath.exists())
			this.filePath.delete();
	}
	
	public void getLocalFile(Context context) {
		File 	localFile 	= null;
		File 	SDPath 		= Environment.getExternalStorageDirectory();
		// The local name is built from the Id; for example, Id 42 gives esl_42.mp4.
		this.fileName		= "esl_" + this.Id + ".mp4";
		
		// The ENG_INTERVIEW folder under external storage is checked first. The app's internal
		// files directory is used only when the external root does not exist.
		if (SDPath.exists()) {
			if (this.mp4 !=null) {
				// A null or empty mp4 means no local copy is looked for, so localFile stays null
				// and isDownloaded stays false.
				if (this.mp4.length() > 0) {
					localFile = new File(Environment.getExternalStorageDirectory() + "/ENG_INTERVIEW/" + this.fileName);
				}	
			}
			
			if (localFile!=null && localFile.exists()) {
				this.filePath		= localFile;
				this.isDownloaded 	= true;
			}
		}
		else {
			SDPath = context.getFilesDir().getAbsoluteFile();
			if (SDPath.exists()) {
				if (this.mp4 !=null) {
					if (this.mp4.length() > 0) {
						localFile = new File(context.getFilesDir().getAbsolutePath() + "/ENG_INTERVIEW/" + this.fileName);
					}	
				}
				
				if (localFile!=null && localFile.exists()) {
					this.filePath		= localFile;
					this.isDownloaded 	= true;
				}
			}				    
		}
		
		if (this.mp4 != null && this.mp4.length() > 0) {
			if (!this.mp4.startsWith("http://")) this.mp4 = "http://media.example/" + this.mp4;
		}
		
		if (!this.image.startsWith("http://")) 	this.image = "http://media.example/" + this.image;
	}
	    
    public static final Parcelable.Creator<VideoObj> CREATOR = new Parcelable.Creator<VideoObj>() {
        public VideoObj createFromParcel(Parcel in) {
            return new VideoObj(in);
        }

        public VideoObj[] newArray(int size) {
            return new VideoObj[size];
        }
    };

    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order matches the Parcel constructor. isCompleted, isLiked, permission and the in-memory
	 * fields are not written, so the rebuilt copy has them null or at their defaults.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.Id);
		out.writeInt(this.channel_id);
		out.writeInt(this.topic_id);
		out.writeString(this.title);
		out.writeString(this.sub_title);
		out.writeString(this.image);
		out.writeString(this.mp3);
		out.writeString(this.mp4);
		out.writeString(this.vkey);
		out.writeInt(this.time);
		out.writeInt(this.num_view);
		out.writeInt(this.num_like);
	}

    public VideoObj(Parcel in) {
    	this.Id 			= in.readInt();
    	this.channel_id 	= in.readInt();
    	this.topic_id 		= in.readInt();
    	this.title 			= in.readString();
    	this.sub_title 		= in.readString();
    	this.image 			= in.readString();
    	this.mp3 			= in.readString();
    	this.mp4 			= in.readString();
    	this.vkey 			= in.readString();
    	this.time 			= in.readInt();
    	this.num_view 		= in.readInt();
    	this.num_like 		= in.readInt();
    }
    

	@Override
	public String toString() {
		return this.title;
	}
	
    
	public static List<SubCatObj> getVideo(){
		return new Select().from(SubCatObj.class).orderBy("Id ASC").execute();
	}
	
	/**
	 * Saves this row in its own transaction. It is committed only if save returns without
	 * throwing, and endTransaction runs in every case.
	 */
	public void addVideo() {
		ActiveAndroid.beginTransaction();
		try {
			this.save();				
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	
	/**
	 * Deletes this row in the same transaction pattern as addVideo.
	 */
	public void delVideo() {
		ActiveAndroid.beginTransaction();
		try {
			this.delete();
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	    
}
