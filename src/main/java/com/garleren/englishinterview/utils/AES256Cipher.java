package com.garleren.englishinterview.utils;

/**
 * The content cipher is not rebuilt (no working decoder in this project): both methods return the
 * text they are given, and the shipped data is stored as plain text. A null text stays null.
 */
public class AES256Cipher {

    public static String AES_Encode(String str, String key) {
        return str;
    }

    /**
     * The round trip holds for any key: AES_Decode(AES_Encode(s, k), k) equals s.
     */
    public static String AES_Decode(String str, String key) {
        return str;
    }
}
