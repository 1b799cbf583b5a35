/*
 * Maps one row of the ActiveAndroid "Lesson" table to an object that can also be passed between
 * Android components as a Parcelable. decodeContent decrypts the stored text and media fields with
 * AES256Cipher and then calls getLocalFile. getLocalFile uses the decrypted mp3/mp4 paths to find
 * downloaded copies under an ENG_INTERVIEW folder and to turn relative paths into full HTTP URLs.
 * The non-column fields (thumbnail, download flags, file handles) live only in memory, and the
 * Parcel and copy paths leave them out. The static methods read and reset rows by topic, category
 * and sub-category, and the instance methods update one row matched on Id.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.utils.AES256Cipher;
import com.garleren.englishinterview.utils.StringUtil;

import java.io.File;
import java.util.List;

@Table(name = "Lesson")
public class LessonObj extends Model implements Parcelable {

    /**
     * Filled only by loadThumb. It is not a column and is not parcelled, so it is null after the
     * Parcel or copy constructor runs.
     */
    public Bitmap bmThumb = null;

    /**
     * Matched by updateHis and updateFav, and used for the "Id ASC" ordering of every list query.
     */
    @Column(name = "Id")
    public int Id;
    @Column(name = "topic_id")
    public int topic_id;
    @Column(name = "cat_id")
    public int cat_id;
    @Column(name = "sub_id")
    public int sub_id;
    @Column(name = "title")
    public String title;
    @Column(name = "content")
    public String content;
    @Column(name = "mp3")
    public String mp3;
    @Column(name = "mp3_cache")
    public String mp3_cache;
    @Column(name = "mp4")
    public String mp4;
    @Column(name = "youtube")
    public String youtube;
    @Column(name = "image")
    public String image;
    @Column(name = "arr_audio")
    public String arr_audio;
    @Column(name = "question_title")
    public String question_title;
    @Column(name = "question_number")
    public int question_number;
    @Column(name = "question_content")
    public String question_content;

    /**
     * A value of 1 marks a completed lesson. getHis selects rows where it is 1, and clearHis
     * writes 0 for a whole category.
     */
    @Column(name = "isCompleted")
    public int isCompleted;
    /**
     * A value of 1 marks a liked lesson. getFav selects rows where it is 1, and clearFav writes 0
     * for a whole category.
     */
    @Column(name = "isLiked")
    public int isLiked;

    /**
     * Set to true by getLocalFile when a local copy exists. Nothing here sets it back to false,
     * and it is neither stored nor parcelled.
     */
    public boolean isMp3Downloaded = false;
    public boolean isMp4Downloaded = false;
    /**
     * The local file found by getLocalFile. removeFileMp3 deletes it.
     */
    public File filePathmp3 = null;
    public File filePathmp4 = null;
    /**
     * The last piece of the mp3 path. getLocalFile uses it as the local file name.
     */
    public String fileNameMp3;
    public String fileNameMp4;

    public LessonObj() {
    }

    /**
     * Assigns every column field as given. The in-memory fields keep their defaults until
     * getLocalFile or loadThumb runs.
     */
    public LessonObj(int Id, int topic_id, int cat_id, int sub_id, String title, String content, String mp3, String mp3_cache, String mp4, String youtube, String image, String arr_audio, String question_title, int question_number, String question_content, int isCompleted, int isLiked) {
        this.Id = Id;
        this.topic_id = topic_id;
        this.cat_id = cat_id;
        this.sub_id = sub_id;
        this.title = title;
        this.content = content;
        this.mp3 = mp3;
        this.mp3_cache = mp3_cache;
        this.mp4 = mp4;
        this.youtube = youtube;
        this.image = image;
        this.arr_audio = arr_audio;
        this.question_title = question_title;
        this.question_number = question_number;
        this.question_content = question_content;
        this.isCompleted = isCompleted;
        this.isLiked = isLiked;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one method
     * needs the same change to the other. The download flags, file handles and thumbnail come back
     * at their defaults.
     */
    public LessonObj(Parcel in) {
        this.Id = in.readInt();
        this.topic_id = in.readInt();
        this.cat_id = in.readInt();
        this.sub_id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.mp3 = in.readString();
        this.mp3_cache = in.readString();
        this.mp4 = in.readString();
        this.youtube = in.readString();
        this.image = in.readString();
        this.arr_audio = in.readString();
        this.question_title = in.readString();
        this.question_number = in.readInt();
        this.question_content = in.readString();
        this.isCompleted = in.readInt();
        this.isLiked = in.readInt();
    }

    /**
     * Copies only the column fields. The strings are shared references. The bitmap, file handles
     * and download flags are not carried over.
     */
    public LessonObj(LessonObj obj) {
        this.Id = obj.Id;
        this.topic_id = obj.topic_id;
        this.cat_id = obj.cat_id;
        this.sub_id = obj.sub_id;
        this.title = obj.title;
        this.content = obj.content;
        this.mp3 = obj.mp3;
        this.mp3_cache = obj.mp3_cache;
        this.mp4 = obj.mp4;
        this.youtube = obj.youtube;
        this.image = obj.image;
        this.arr_audio = obj.arr_audio;
        this.question_title = obj.question_title;
        this.question_number = obj.question_number;
        this.question_content = obj.question_content;
        this.isCompleted = obj.isCompleted;
        this.isLiked = obj.isLiked;
    }

    /**
     * Decrypts title, content, mp3, mp3_cache, mp4, youtube and image with the same key that
     * encodeContent uses, and leaves the other text fields as stored. getLocalFile runs afterwards
     * because it reads the decrypted mp3 and mp4 paths.
     */
    public void decodeContent(Context ctx){
        this.title = AES256Cipher.AES_Decode(this.title, "YOUR_AES256_KEY");
        this.content = AES256Cipher.AES_Decode(this.content, "YOUR_AES256_KEY");
        this.mp3 = AES256Cipher.AES_Decode(this.mp3, "YOUR_AES256_KEY");
        this.mp3_cache = AES256Cipher.AES_Decode(this.mp3_cache, "YOUR_AES256_KEY");
        this.mp4 = AES256Cipher.AES_Decode(this.mp4, "YOUR_AES256_KEY");
        this.youtube = AES256Cipher.AES_Decode(this.youtube, "YOUR_AES256_KEY");
        this.image = AES256Cipher.AES_Decode(this.image, "YOUR_AES256_KEY");

        getLocalFile(ctx);
    }

    /**
     * Encrypts the same seven fields with the same key as decodeContent. After decodeContent, mp3
     * and mp4 may already carry the URL prefix added by getLocalFile, and that prefixed form is
     * what gets encrypted.
     */
    public void encodeContent(Context ctx){
        this.title = AES256Cipher.AES_Encode(this.title, "YOUR_AES256_KEY");
        this.content = AES256Cipher.AES_Encode(this.content, "YOUR_AES256_KEY");
        this.mp3 = AES256Cipher.AES_Encode(this.mp3, "YOUR_AES256_KEY");
        this.mp3_cache = AES256Cipher.AES_Encode(this.mp3_cache, "YOUR_AES256_KEY");
        this.mp4 = AES256Cipher.AES_Encode(this.mp4, "YOUR_AES256_KEY");
        this.youtube = AES256Cipher.AES_Encode(this.youtube, "YOUR_AES256_KEY");
        this.image = AES256Cipher.AES_Encode(this.image, "YOUR_AES256_KEY");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field. Only the column fields
     * are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeInt(this.topic_id);
        dest.writeInt(this.cat_id);
        dest.writeInt(this.sub_id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.mp3);
        dest.writeString(this.mp3_cache);
        dest.writeString(this.mp4);
        dest.writeString(this.youtube);
        dest.writeString(this.image);
        dest.writeString(this.arr_audio);
        dest.writeString(this.question_title);
        dest.writeInt(this.question_number);
        dest.writeString(this.question_content);
        dest.writeInt(this.isCompleted);
        dest.writeInt(this.isLiked);
    }

    public static final Parcelable.Creator<LessonObj> CREATOR = new Parcelable.Creator<LessonObj>() {
        public LessonObj createFromParcel(Parcel in) {
            return new LessonObj(in);
        }

        public LessonObj[] newArray(int size) {
            return new LessonObj[size];
        }
    };

    /**
     * Returns the lesson Id as text, so a lesson with Id 42 prints as "42".
     */
    @Override
    public String toString() {
        return String.valueOf(Id);
    }

    /**
     * Does nothing unless getLocalFile found a file. isMp3Downloaded is left unchanged.
     */
    public void removeFileMp3(){
        if (filePathmp3 != null && filePathmp3.exists())
            filePathmp3.delete();
    }

    public void removeFileMp4(){
        if (filePathmp4 != null && filePathmp4.exists())
            filePathmp4.delete();
    }

    /**
     * Fills fileNameMp3 and filePathmp3, or fileNameMp4 and filePathmp4, for whichever paths are
     * non-empty. For example, "audio/l1.mp3" gives "l1.mp3", which is looked up as
     * ENG_INTERVIEW/l1.mp3. The flags are set only when that file exists.
     */
    public void getLocalFile(Context ctx) {
        File file = null;
        File file_path = Environment.getExternalStorageDirectory();
        if(mp3 != null && mp3.length() > 0) {
            // Takes the last element of splitting the path on "/".
            fileNameMp3 = StringUtil.split(mp3, "/").lastElement();


            // The app's files directory is tried only when the external storage directory itself
            // is missing. A file missing from an existing external directory does not cause a
            // second lookup.
            if (file_path.exists()) {
                if (mp3 != null && mp3.length() > 0)
                    file = new File(Environment.getExternalStorageDirectory() + "/ENG_INTERVIEW/" + fileNameMp3);

                if (file != null && file.exists()) {
                    filePathmp3 = file;
                    isMp3Downloaded = true;
                }

            } else {
                file_path = ctx.getFilesDir().getAbsoluteFile();
                if (file_path.exists()) {
                    if (mp3 != null && mp3.length() > 0)
                        file = new File(ctx.getFilesDir().getAbsolutePath() + "/ENG_INTERVIEW/" + fileNameMp3);

                    if (file != null && file.exists()) {
                        filePathmp3 = file;
                        isMp3Downloaded = true;
                    }
                }
            }

            if (!mp3.startsWith("http://")) {
                mp3 = "http://media.example/" + mp3;
            }
        }

        // Same lookup and URL prefixing as for mp3, applied to the mp4 path.
        if (mp4 != null && mp4.length() > 0) {
            fileNameMp4 = StringUtil.split(mp4, "/").lastElement();

            file_path = Environment.getExternalStorageDirectory();
            if (file_path.exists()) {
                if (mp4 != null && mp4.length() > 0)
                    file = new File(Environment.getExternalStorageDirectory() + "/ENG_INTERVIEW/" + fileNameMp4);

                if (file != null && file.exists()) {
                    filePathmp4 = file;
                    isMp4Downloaded = true;
                }

            } else {
                file_path = ctx.getFilesDir().getAbsoluteFile();
                if (file_path.exists()) {
                    if (mp4 != null && mp4.length() > 0)
                        file = new File(ctx.getFilesDir().getAbsolutePath() + "/ENG_INTERVIEW/" + fileNameMp4);

                    if (file != null && file.exists()) {
                        filePathmp4 = file;
                        isMp4Downloaded = true;
                    }
                }
            }

            if (!mp4.startsWith("http://")) {
                mp4 = "http://media.example/" + mp4;
            }
        }
    }

    /**
     * Loads the thumbnail from the APK assets. The folder is chosen by cat_id and the file name is
     * the last piece of image. Category 1 gives thumb/esl/<name>. Any category other than 1, 2, 4,
     * 5 or 6, and an empty or null image, leave bmThumb as it was.
     */
    public void loadThumb(Context ctx){

        if (image != null && image.length() != 0) {

            AssetManager ass = ctx.getAssets();
            String thumb_filename = StringUtil.split(this.image, "/").lastElement();

            switch (cat_id) {
                case 1:
                    bmThumb = BaseActivity.getBitmapFromAssets(ass, "thumb/esl/" + thumb_filename);
                    break;
                case 2:
                    bmThumb = BaseActivity.getBitmapFromAssets(ass, "thumb/speaking_basics/" + thumb_filename);
                    break;

                case 4:
                    bmThumb = BaseActivity.getBitmapFromAssets(ass, "thumb/travel/" + thumb_filename);
                    break;

                case 5:
                    bmThumb = BaseActivity.getBitmapFromAssets(ass, "thumb/business/" + thumb_filename);
                    break;

                case 6:
                    bmThumb = BaseActivity.getBitmapFromAssets(ass, "thumb/interview/" + thumb_filename);
                    break;
            }
        }
    }

    /**
     * Looks up any file name with the same storage rule as getLocalFile. It returns the File only
     * when it exists, and returns null for a null or empty name or a missing file.
     */
    public File checkLocalFile(Context ctx, String filename){
        File file = null;
        File file_path = Environment.getExternalStorageDirectory();
        if(filename != null && filename.length() > 0) {
            if (file_path.exists() ) {
                file = new File(Environment.getExternalStorageDirectory() + "/ENG_INTERVIEW/" + filename);

                if (file.exists()) {
                    return file;
                }

            } else {
                file_path = ctx.getFilesDir().getAbsoluteFile();
                if (file_path.exists()) {
                    file = new File(ctx.getFilesDir().getAbsolutePath() + "/ENG_INTERVIEW/" + filename);

                    if (file.exists()) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Deletes a file found by the same lookup as checkLocalFile. It changes no field of this
     * object.
     */
    public void delLocalFile(Context ctx, String filename){
        File file = null;
        File file_path = Environment.getExternalStorageDirectory();
        if(filename != null && filename.length() > 0) {
            if (file_path.exists()) {
                file = new File(Environment.getExternalStorageDirectory() + "/ENG_INTERVIEW/" + filename);

                if (file.exists()) {
                    file.delete();
                }

            } else {
                file_path = ctx.getFilesDir().getAbsoluteFile();
                if (file_path.exists()) {
                    file = new File(ctx.getFilesDir().getAbsolutePath() + "/ENG_INTERVIEW/" + filename);

                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    //==============DATABASE================

    static public List<LessonObj> getAll(int topic_id, int cat_id, int sub_id) {
        // The integer arguments are joined straight into the where clause. For example, (1, 2, 3)
        // gives "topic_id=1 AND cat_id=2 AND sub_id=3", with rows ordered by Id ascending.
        return new Select().from(LessonObj.class).where("topic_id=" + topic_id + " AND cat_id=" + cat_id + " AND sub_id=" + sub_id).orderBy("Id ASC").execute();
    }

    static public List<LessonObj> getFav(int cat_id) {
        // Returns the liked lessons of one category, ordered by Id.
        return new Select().from(LessonObj.class).where("isLiked=1 AND cat_id=" + cat_id).orderBy("Id ASC").execute();
    }

    static public List<LessonObj> getHis(int cat_id) {
        // Returns the completed lessons of one category, ordered by Id.
        return new Select().from(LessonObj.class).where("isCompleted=1 AND cat_id=" + cat_id).orderBy("Id ASC").execute();
    }

    static public void clearFav(int cat_id){
        // Writes 0 to isLiked for every row of the category. LessonObj instances already loaded
        // keep their old isLiked values.
        new Update(LessonObj.class).set("isLiked=0").where("cat_id=" + cat_id).execute();
    }

    public static void clearHis(int cat_id){
        new Update(LessonObj.class).set("isCompleted=0").where("cat_id=" + cat_id).execute();
    }


    public void updateHis(Context ctx){
        // Sets only the database row. The in-memory isCompleted field is left as it is.
        new Update(LessonObj.class).set("isCompleted=1").where("Id=" + this.Id).execute();
    }

    public void updateFav(Context ctx){
        // Writes the current in-memory isLiked, so callers change the field before calling this.
        new Update(LessonObj.class).set("isLiked=" + this.isLiked).where("Id=" + this.Id).execute();
    }

}
