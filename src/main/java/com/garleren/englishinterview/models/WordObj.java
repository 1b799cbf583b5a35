/*
 * Represents one word entry that is stored in the ActiveAndroid "Words" table and passed between
 * Android components as a Parcelable. getAll returns the rows in ascending Id order. Until
 * decodeContent runs, their text fields hold ciphertext; decodeContent then replaces them in place
 * with decrypted text. writeToParcel and the Parcel constructor must handle the same nine values
 * in the same order. The static file helpers resolve a name inside an ENG_INTERVIEW folder: on
 * external storage when that directory exists, otherwise in the app's private files directory.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garleren.englishinterview.utils.AES256Cipher;

import java.io.File;
import java.util.List;

@Table(name = "Words")
public class WordObj extends Model implements Parcelable {
    @Column(name = "Id")
    public int Id;
    @Column(name = "title")
    public String title;
    @Column(name = "title_audio")
    public String title_audio;
    @Column(name = "kype")
    public String kype;
    @Column(name = "sumary")
    public String sumary;
    @Column(name = "sumary_audio")
    public String sumary_audio;
    @Column(name = "content")
    public String content;

    @Column(name = "isLiked")
    public int isLiked;
    @Column(name = "isCompleted")
    public int isCompleted;

    public WordObj() {
        super();
    }

    /**
     * Creates a new entry with isLiked and isCompleted both set to 0.
     */
    public WordObj(int _id, String _title, String _title_audio, String _kype,
                   String _sumary, String _sumary_audio, String _content) {
        Id = _id;
        title = _title;
        title_audio = _title_audio;
        kype = _kype;
        sumary = _sumary;
        sumary_audio = _sumary_audio;
        content = _content;
        isLiked = 0;
        isCompleted = 0;
    }

    public WordObj(int _id, String _title, String _title_audio, String _kype, String _sumary, String _sumary_audio, String _content, int _isLiked, int _isCompleted) {
        Id = _id;
        title = _title;
        title_audio = _title_audio;
        kype = _kype;
        sumary = _sumary;
        sumary_audio = _sumary_audio;
        content = _content;
        isLiked = _isLiked;
        isCompleted = _isCompleted;
    }

    /**
     * Decrypts title, title_audio, sumary, sumary_audio and content in place with AES256Cipher and
     * one fixed key, and leaves kype unchanged. A second call would run decryption again on text
     * that is already decoded, so call it once per loaded object.
     */
    public void decodeContent() {
        title = AES256Cipher.AES_Decode(title, "YOUR_AES_KEY_PLACEHOLDER");
        title_audio = AES256Cipher.AES_Decode(title_audio, "YOUR_AES_KEY_PLACEHOLDER");
        sumary = AES256Cipher.AES_Decode(sumary, "YOUR_AES_KEY_PLACEHOLDER");
        sumary_audio = AES256Cipher.AES_Decode(sumary_audio, "YOUR_AES_KEY_PLACEHOLDER");
        content = AES256Cipher.AES_Decode(content, "YOUR_AES_KEY_PLACEHOLDER");
    }


    /**
     * This field has no column and is not written to the parcel. It is neither persisted nor
     * carried across a Parcel round trip, so a recreated object starts at 0.
     */
    public int statusPlay = 0;

    @Override
    public String toString() {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel format. The Parcel constructor reads Id, the six
        // strings, then isLiked and isCompleted in exactly this sequence, so adding or reordering
        // a field means changing both methods.
        dest.writeInt(Id);
        dest.writeString(title);
        dest.writeString(title_audio);
        dest.writeString(kype);
        dest.writeString(sumary);
        dest.writeString(sumary_audio);
        dest.writeString(content);
        dest.writeInt(isLiked);
        dest.writeInt(isCompleted);

    }


    public static final Parcelable.Creator<WordObj> CREATOR = new Parcelable.Creator<WordObj>() {
        @Override
        public WordObj createFromParcel(Parcel in) {
            return new WordObj(in);
        }

        @Override
        public WordObj[] newArray(int size) {
            return new WordObj[size];
        }
    };

    /**
     * Reads the values in the order writeToParcel wrote them; statusPlay is not read and keeps its
     * initial value 0.
     */
    public WordObj(Parcel in) {
        Id = in.readInt();
        title = in.readString();
        title_audio = in.readString();
        kype = in.readString();
        sumary = in.readString();
        sumary_audio = in.readString();
        content = in.readString();
        isLiked = in.readInt();
        isCompleted = in.readInt();

    }

    /**
     * Returns the file only when f is non-empty and the file exists, and null otherwise. When
     * external storage exists, only that location is checked, with no fallback to the private
     * files directory. For example, f = "a.mp3" gives <external>/ENG_INTERVIEW/a.mp3 or null.
     */
    public static File checkLocalFile(Context context, String f) {
        File sdcard = Environment.getExternalStorageDirectory();
        if (f != null && f.length() > 0) {
            if (sdcard.exists()) {
                File file = new File(Environment.getExternalStorageDirectory() + "/ENG_INTERVIEW/" + f);
                if (file.exists()) {
                    return file;
                }
            } else {
                if (context.getFilesDir().getAbsoluteFile().exists()) {
                    File file = new File(context.getFilesDir().getAbsolutePath() + "/ENG_INTERVIEW/" + f);
                    if (file.exists()) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the storage location the same way as checkLocalFile and deletes the file if it is
     * there. A missing file or an empty name does nothing, and the boolean returned by delete is
     * discarded, so a failed delete goes unreported.
     */
    public static void delLocalFile(Context context, String f) {
        File sdcard = Environment.getExternalStorageDirectory();
        if (f != null && f.length() > 0) {
            if (sdcard.exists()) {
                File file = new File(Environment.getExternalStorageDirectory() + "/ENG_INTERVIEW/" + f);
                if (file.exists()) {
                    file.delete();
                }
            } else {
                if (context.getFilesDir().getAbsoluteFile().exists()) {
                    File file = new File(context.getFilesDir().getAbsolutePath() + "/ENG_INTERVIEW/" + f);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static List<WordObj> getAll() {
        // Loads every row of the table; the list is empty when the table has no rows.
        return new Select().from(WordObj.class).orderBy("Id ASC").execute();
    }

}
