/*
 * An ActiveAndroid model for a quiz topic in the QuizTopic table, also Parcelable. Unlike
 * QuizGameObj, name and desc are encrypted in place in the stored fields, so an object holds
 * cipher text or plain text depending on whether encodeContent or decodeContent ran last.
 */
package com.garleren.englishinterview.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garleren.englishinterview.utils.AES256Cipher;

import java.util.List;

@Table(name = "QuizTopic")
public class QuizTopicObj extends Model implements Parcelable {

	@Column(name = "Id")
	public int Id;
	@Column(name = "name")
	public String name;
	@Column(name = "desc")
	public String desc;

	/**
	 * Not a column and not parcelled; the full constructor sets it to 0.
	 */
	public int last_index;

	public QuizTopicObj() {
		super();
	}

	public QuizTopicObj(int Id, String name, String desc) {
		super();
		this.Id = Id;
		this.name = name;
		this.desc = desc;
		this.last_index = 0;

		encodeContent();
	}

	/**
	 * Replaces name and desc in place, so it runs once on a loaded object; empty strings are left
	 * as they are, and a null field would throw at length().
	 */
	public void decodeContent() {
		if (this.name.length() > 0) {
			this.name = AES256Cipher.AES_Decode(this.name, "YOUR_AES_KEY_HERE");
		}
		if (this.desc.length() > 0) {
			this.desc = AES256Cipher.AES_Decode(this.desc, "YOUR_AES_KEY_HERE");
		}
	}

	/**
	 * Encrypts name and desc in place; the full constructor calls it, so objects built that way
	 * are ready to save and need decodeContent before display.
	 */
	public void encodeContent() {
		if (this.name.length() > 0) {
			this.name = AES256Cipher.AES_Encode(this.name, "YOUR_AES_KEY_HERE");
		}
		if (this.desc.length() > 0) {
			this.desc = AES256Cipher.AES_Encode(this.desc, "YOUR_AES_KEY_HERE");
		}
	}

	/**
	 * Reads Id, name and desc in the order writeToParcel writes them; last_index keeps its default
	 * 0.
	 */
	public QuizTopicObj(Parcel in) {
		this.Id = in.readInt();
		this.name = in.readString();
		this.desc = in.readString();

	}

	public static final Creator<QuizTopicObj> CREATOR = new Creator<QuizTopicObj>() {

		@Override
		public QuizTopicObj[] newArray(int size) {
			return new QuizTopicObj[size];
		}

		@Override
		public QuizTopicObj createFromParcel(Parcel in) {
			return new QuizTopicObj(in);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.Id);
		dest.writeString(this.name);
		dest.writeString(this.desc);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return String.valueOf(this.Id);
	}

	/**
	 * All topics, highest Id first, with name and desc still encrypted.
	 */
	public static List<QuizTopicObj> getAll() {
		return new Select().from(QuizTopicObj.class).orderBy("Id DESC").execute();
	}

	/**
	 * Same all-or-nothing transaction as QuizGameObj.AddAllLesson.
	 */
	public static void AddAllLesson(List<QuizTopicObj> listlesson) {
		ActiveAndroid.beginTransaction();
		try {
			for (QuizTopicObj topicObj : listlesson) {
				topicObj.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

}
