/*
 * Maps one row of the Idiom table through ActiveAndroid and can be passed between Android
 * components as a Parcelable. title and content can be held in encoded form, and decodeContent
 * replaces both with their decoded text in place. getAll loads every row ordered by Id.
 */
package com.garleren.englishinterview.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garleren.englishinterview.utils.AES256Cipher;

import java.util.List;

@Table(name = "Idiom")
public class IdiomObj extends Model implements Parcelable {

	@Column(name = "Id")
	public int Id;
	@Column(name = "title")
	public String title;
	@Column(name = "content")
	public String content;
	/**
	 * isLiked and isCompleted are int flags; the three-argument constructor sets both to 0.
	 */
	@Column(name = "isLiked")
	public int isLiked;
	@Column(name = "isCompleted")
	public int isCompleted;

	public void decodeContent() {
		// Overwrites the fields, so calling decodeContent a second time runs the decode again on
		// text that is already decoded.
		this.title = AES256Cipher.AES_Decode(this.title, "YOUR_32_CHARACTER_AES_KEY_HERE__");
		this.content = AES256Cipher.AES_Decode(this.content, "YOUR_32_CHARACTER_AES_KEY_HERE__");
	}
	
	public IdiomObj(int id, String title, String content, int isLiked, int isCompleted) {
		super();
		this.Id = id;
		this.title = title;
		this.content = content;
		this.isLiked = isLiked;
		this.isCompleted = isCompleted;
	}

	public IdiomObj(int id, String title, String content) {
		super();
		this.Id = id;
		this.title = title;
		this.content = content;
		this.isLiked = 0;
		this.isCompleted = 0;
	}

	public IdiomObj() {
		super();
	}

	public static final Creator<IdiomObj> CREATOR = new Creator<IdiomObj>() {

		@Override
		public IdiomObj[] newArray(int size) {
			return new IdiomObj[size];
		}

		@Override
		public IdiomObj createFromParcel(Parcel source) {
			return new IdiomObj(source);
		}
	};

	public IdiomObj(Parcel source) {
		// Reads the fields in the order writeToParcel writes them (Id, title, content, isLiked,
		// isCompleted); changing one order without the other would put values into the wrong
		// fields.
		Id = source.readInt();
		title = source.readString();
		content = source.readString();
		isLiked = source.readInt();
		isCompleted = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(isLiked);
		dest.writeInt(isCompleted);
	}

	public String toString() {
		// Returns the title, or the text "null" when title is null.
		return String.valueOf(this.title);
	}

	public static List<IdiomObj> getAll() {
		// Orders by the annotated column named "Id".
		return new Select().from(IdiomObj.class).orderBy("Id ASC").execute();
	}
}
