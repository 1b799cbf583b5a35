/*
 * Describes one selectable language as an id, a display name and a short code key, and can be
 * written into and read back from an Android Parcel. The Parcel constructor and CREATOR rebuild an
 * object by reading the three fields in exactly the order writeToParcel writes them. getAllLang
 * builds a fixed catalogue of these objects in a new list, and toString returns the name so list
 * widgets that print objects show the language name.
 */
package com.garleren.englishinterview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LangObj implements Parcelable {
    /**
     * Boxed Integer, but writeToParcel unboxes it with writeInt, so it must be non-null before the
     * object is parcelled or a NullPointerException is thrown. In getAllLang each ID equals the
     * entry's index in the returned list.
     */
    public Integer ID;
    public String name;
    /**
     * Code string for the language, usually two lowercase letters ("en"), sometimes three ("haw")
     * or with a hyphenated suffix ("zh-TW").
     */
    public String key;

    public LangObj(Integer id, String n, String k) {
        this.ID = id;
        this.name = n;
        this.key = k;
    }

    /**
     * Reads an int and then two strings, mirroring writeToParcel; changing the order or count in
     * one method without the other makes every later field read the wrong data.
     */
    public LangObj(Parcel in) {
        this.ID = in.readInt();
        this.name = in.readString();
        this.key = in.readString();
    }

    /**
     * Android's Parcelable mechanism finds this factory through the field name CREATOR to rebuild
     * instances; newArray only allocates an empty array of the requested size.
     */
    public static final Creator<LangObj> CREATOR = new Creator<LangObj>() {
        @Override
        public LangObj createFromParcel(Parcel in) {
            return new LangObj(in);
        }

        @Override
        public LangObj[] newArray(int size) {
            return new LangObj[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order ID, name, key is the contract that the Parcel constructor reads back;
        // the flags argument is ignored.
        parcel.writeInt(ID);
        parcel.writeString(name);
        parcel.writeString(key);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled form carries no special contents such as file descriptors.
        return 0;
    }

    /**
     * Returns only the name, so an adapter that displays toString shows "English" rather than the
     * key "en"; a null name returns null.
     */
    public String toString(){
        return name;
    }

    /**
     * Builds a fresh list on every call, so callers may modify the result without affecting later
     * calls. It holds 107 entries with IDs 0 to 106 in alphabetical order of name, so
     * lstLang.get(id).ID == id; for example get(21) is English with key "en". Inserting an entry
     * in the middle means renumbering every later ID to keep that match.
     */
    public static ArrayList<LangObj> getAllLang(){
        ArrayList<LangObj> lstLang = new ArrayList<LangObj>();
        lstLang.add(new LangObj(0,"Afrikaans", "af"));
        lstLang.add(new LangObj(1,"Albanian", "sq"));
        lstLang.add(new LangObj(2,"Amharic", "am"));
        lstLang.add(new LangObj(3,"Arabic", "ar"));
        lstLang.add(new LangObj(4,"Armenian", "hy"));
        lstLang.add(new LangObj(5,"Azerbaijani", "az"));
        lstLang.add(new LangObj(6,"Basque", "eu"));
        lstLang.add(new LangObj(7,"Belarusian", "be"));
        lstLang.add(new LangObj(8,"Bengali", "bn"));
        lstLang.add(new LangObj(9,"Bosnian (Latin)", "bs"));
        lstLang.add(new LangObj(10,"Bulgarian", "bg"));
        lstLang.add(new LangObj(11,"Burmese", "my"));
        lstLang.add(new LangObj(12,"Catalan", "ca"));
        lstLang.add(new LangObj(13,"Cebuano", "ceb"));
        lstLang.add(new LangObj(14,"Chichewa", "ny"));
        lstLang.add(new LangObj(15,"Chinese (Simplified)", "zh"));
        lstLang.add(new LangObj(16,"Chinese (Traditional)", "zh-TW"));
        lstLang.add(new LangObj(17,"Croatian", "hr"));
        lstLang.add(new LangObj(18,"Czech", "cs"));
        lstLang.add(new LangObj(19,"Danish", "da"));
        lstLang.add(new LangObj(20,"Dutch", "nl"));
        lstLang.add(new LangObj(21,"English", "en"));
        lstLang.add(new LangObj(22,"Esperanto", "eo"));
        lstLang.add(new LangObj(23,"Estonian", "et"));
        lstLang.add(new LangObj(24,"Filipino", "tl"));
        lstLang.add(new LangObj(25,"Finnish", "fi"));
        lstLang.add(new LangObj(26,"French", "fr"));
        lstLang.add(new LangObj(27,"Frisian", "fy"));
        lstLang.add(new LangObj(28,"Galician", "gl"));
        lstLang.add(new LangObj(29,"Georgian", "ka"));
        lstLang.add(new LangObj(30,"German", "de"));
        lstLang.add(new LangObj(31,"Greek", "el"));
        lstLang.add(new LangObj(32,"Gujarati", "gu"));
        lstLang.add(new LangObj(33,"Haitian Creole", "ht"));
        lstLang.add(new LangObj(34,"Hausa", "ha"));
        lstLang.add(new LangObj(35,"Hawaiian", "haw"));
        lstLang.add(new LangObj(36,"Hebrew", "iw"));
        lstLang.add(new LangObj(37,"Hindi", "hi"));
        lstLang.add(new LangObj(38,"Hmong", "hmn"));
        lstLang.add(new LangObj(39,"Hmong Daw", "mww"));
        lstLang.add(new LangObj(40,"Hungarian", "hu"));
        lstLang.add(new LangObj(41,"Icelandic", "is"));
        lstLang.add(new LangObj(42,"Igbo", "ig"));
        lstLang.add(new LangObj(43,"Indonesian", "id"));
        lstLang.add(new LangObj(44,"Irish", "ga"));
        lstLang.add(new LangObj(45,"Italian", "it"));
        lstLang.add(new LangObj(46,"Japanese", "ja"));
        lstLang.add(new LangObj(47,"Javanese", "jw"));
        lstLang.add(new LangObj(48,"Kannada", "kn"));
        lstLang.add(new LangObj(49,"Kazakh", "kk"));
        lstLang.add(new LangObj(50,"Khmer", "km"));
        lstLang.add(new LangObj(51,"Klingon", "tlh"));
        lstLang.add(new LangObj(52,"Korean", "ko"));
        lstLang.add(new LangObj(53,"Kurdish", "ku"));
        lstLang.add(new LangObj(54,"Kyrgyz", "ky"));
        lstLang.add(new LangObj(55,"Lao", "lo"));
        lstLang.add(new LangObj(56,"Latin", "la"));
        lstLang.add(new LangObj(57,"Latvian", "lv"));
        lstLang.add(new LangObj(58,"Lithuanian", "lt"));
        lstLang.add(new LangObj(59,"Luxembourgish", "lb"));
        lstLang.add(new LangObj(60,"Macedonian", "mk"));
        lstLang.add(new LangObj(61,"Malagasy", "mg"));
        lstLang.add(new LangObj(62,"Malay", "ms"));
        lstLang.add(new LangObj(63,"Malayalam", "ml"));
        lstLang.add(new LangObj(64,"Maltese", "mt"));
        lstLang.add(new LangObj(65,"Maori", "mi"));
        lstLang.add(new LangObj(66,"Marathi", "mr"));
        lstLang.add(new LangObj(67,"Mongolian", "mn"));
        lstLang.add(new LangObj(68,"Nepali", "ne"));
        lstLang.add(new LangObj(69,"Norwegian", "no"));
        lstLang.add(new LangObj(70,"Pashto", "ps"));
        lstLang.add(new LangObj(71,"Persian", "fa"));
        lstLang.add(new LangObj(72,"Polish", "pl"));
        lstLang.add(new LangObj(73,"Portuguese", "pt"));
        lstLang.add(new LangObj(74,"Punjabi", "pa"));
        lstLang.add(new LangObj(75,"Romanian", "ro"));
        lstLang.add(new LangObj(76,"Russian", "ru"));
        lstLang.add(new LangObj(77,"Samoan", "sm"));
        lstLang.add(new LangObj(78,"Scots Gaelic", "gd"));
        lstLang.add(new LangObj(79,"Serbian (Cyrillic)", "sr"));
        lstLang.add(new LangObj(80,"Serbian (Latin)", "sr-la"));
        lstLang.add(new LangObj(81,"Sesotho", "st"));
        lstLang.add(new LangObj(82,"Shona", "sn"));
        lstLang.add(new LangObj(83,"Sindhi", "sd"));
        lstLang.add(new LangObj(84,"Sinhala", "si"));
        lstLang.add(new LangObj(85,"Slovak", "sk"));
        lstLang.add(new LangObj(86,"Slovenian", "sl"));
        lstLang.add(new LangObj(87,"Somali", "so"));
        lstLang.add(new LangObj(88,"Spanish", "es"));
        lstLang.add(new LangObj(89,"Sundanese", "su"));
        lstLang.add(new LangObj(90,"Swahili", "sw"));
        lstLang.add(new LangObj(91,"Swedish", "sv"));
        lstLang.add(new LangObj(92,"Tajik", "tg"));
        lstLang.add(new LangObj(93,"Tamil", "ta"));
        lstLang.add(new LangObj(94,"Telugu", "te"));
        lstLang.add(new LangObj(95,"Thai", "th"));
        lstLang.add(new LangObj(96,"Turkish", "tr"));
        lstLang.add(new LangObj(97,"Ukrainian", "uk"));
        lstLang.add(new LangObj(98,"Urdu", "ur"));
        lstLang.add(new LangObj(99,"Uzbek", "uz"));
        lstLang.add(new LangObj(100,"Vietnamese", "vi"));
        lstLang.add(new LangObj(101,"Welsh", "cy"));
        lstLang.add(new LangObj(102,"Xhosa", "xh"));
        lstLang.add(new LangObj(103,"Yiddish", "yi"));
        lstLang.add(new LangObj(104,"Yoruba", "yo"));
        lstLang.add(new LangObj(105,"Yucatec Maya", "yua"));
        // Last entry; its ID 106 is the list size minus one.
        lstLang.add(new LangObj(106,"Zulu", "zu"));
        return lstLang;
    }
}
