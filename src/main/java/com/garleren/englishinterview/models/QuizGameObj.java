/*
 * An ActiveAndroid model for one quiz game in the QuizGame table, also passed between components
 * as a Parcelable. Title, content and type sit in plain fields that are not columns; only their
 * AES256Cipher forms q_title, q_content and q_type are stored. The full constructor encrypts at
 * once, so a new object can be saved as is, while an object read through getAll holds only the
 * stored forms until decodeContent fills the plain ones. AddAllLesson saves a batch inside one
 * transaction.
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

@Table(name = "QuizGame")
public class QuizGameObj extends Model implements Parcelable {

    @Column(name = "Id")
    public int Id;
    /**
     * Not a column: set by the full constructor or by decodeContent, never read back from the
     * table.
     */
    public String title;
    public String content;
    public String type;
    @Column(name = "q_num")
    public int q_num;
    @Column(name = "level")
    public String level;
    @Column(name = "desc")
    public String desc;
    @Column(name = "isCompleted")
    public int isCompleted;
    @Column(name = "num_result")
    public int num_result;
    @Column(name = "quiz_topic_id")
    public int quiz_topic_id;
    /**
     * Stored encrypted title; decodeContent derives title from it.
     */
    @Column(name = "q_title")
    public String q_title;
    @Column(name = "q_type")
    public String q_type;
    @Column(name = "q_content")
    public String q_content;

    /**
     * No-argument form used when ActiveAndroid builds objects from rows; the plain fields stay
     * empty until decodeContent runs.
     */
    public QuizGameObj() {
        super();
    }

    public QuizGameObj(int id, String title, String type, String content, int q_num,
                       String level, String desc, int isCompleted, int num_result, int quiz_topic_id) {
        super();
        this.Id = id;
        this.title = title;
        this.content = content;
        this.type = type;
        this.q_num = q_num;
        this.level = level;
        this.desc = desc;
        this.isCompleted = isCompleted;
        this.num_result = num_result;
        this.quiz_topic_id = quiz_topic_id;

        // Runs last so title, content and type are already assigned when they are encrypted into
        // the q_ fields.
        encodeContent();
    }

    /**
     * Overwrites the plain fields from the stored q_ forms; call it after loading from the
     * database and before reading title, content or type.
     */
    public void decodeContent() {
        this.title = AES256Cipher.AES_Decode(this.q_title, "YOUR_AES_KEY_HERE");
        this.content = AES256Cipher.AES_Decode(this.q_content, "YOUR_AES_KEY_HERE");
        this.type = AES256Cipher.AES_Decode(this.q_type, "YOUR_AES_KEY_HERE");
    }

    /**
     * Derives the stored q_ forms from the plain fields; call it after changing title, content or
     * type and before save, or the old stored forms are written.
     */
    public void encodeContent() {
        this.q_title = AES256Cipher.AES_Encode(this.title, "YOUR_AES_KEY_HERE");
        this.q_content = AES256Cipher.AES_Encode(this.content, "YOUR_AES_KEY_HERE");
        this.q_type = AES256Cipher.AES_Encode(this.type, "YOUR_AES_KEY_HERE");
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be made
     * in the other. Both plain and encrypted forms travel, so the copy needs no decodeContent.
     */
    public QuizGameObj(Parcel in) {
        this.Id = in.readInt();
        this.q_title = in.readString();
        this.title = in.readString();
        this.q_type = in.readString();
        this.type = in.readString();
        this.q_content = in.readString();
        this.content = in.readString();

        this.q_num = in.readInt();
        this.level = in.readString();
        this.desc = in.readString();
        this.isCompleted = in.readInt();
        this.num_result = in.readInt();
        this.quiz_topic_id = in.readInt();
    }

    public static final Creator<QuizGameObj> CREATOR = new Creator<QuizGameObj>() {

        @Override
        public QuizGameObj[] newArray(int size) {
            return new QuizGameObj[size];
        }

        @Override
        public QuizGameObj createFromParcel(Parcel in) {
            return new QuizGameObj(in);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeString(this.q_title);
        dest.writeString(this.title);
        dest.writeString(this.q_type);
        dest.writeString(this.type);
        dest.writeString(this.q_content);
        dest.writeString(this.content);

        dest.writeInt(this.q_num);
        dest.writeString(this.level);
        dest.writeString(this.desc);
        dest.writeInt(this.isCompleted);
        dest.writeInt(this.num_result);
        dest.writeInt(this.quiz_topic_id);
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
     * Games of one topic in ascending Id order, still encrypted, so callers decode each one. The
     * topic id is an int, so the concatenated clause holds only digits, e.g. "quiz_topic_id=3".
     */
    public static List<QuizGameObj> getAll(int quiz_topic_id) {
        return new Select().from(QuizGameObj.class)
                .where("quiz_topic_id=" + quiz_topic_id).orderBy("Id ASC")
                .execute();
    }

    /**
     * Saves every game in one transaction: if any save throws, setTransactionSuccessful is never
     * reached and endTransaction in the finally block rolls the whole batch back.
     */
    public static void AddAllLesson(List<QuizGameObj> listTest) {
        ActiveAndroid.beginTransaction();
        try {
            for (QuizGameObj test : listTest) {
                test.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

}
