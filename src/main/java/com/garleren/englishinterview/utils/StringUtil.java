package com.garleren.englishinterview.utils;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtil {

    /**
     * The pieces of s in order, empty pieces skipped: "a/b/c.mp3" gives a, b, c.mp3.
     */
    public static Vector<String> split(String s, String delim) {
        Vector<String> parts = new Vector<String>();
        // Each char of delim is a separator on its own; delim is not matched as a whole string.
        StringTokenizer st = new StringTokenizer(s, delim);
        while (st.hasMoreTokens())
            parts.add(st.nextToken());
        return parts;
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String timeToString(int millis) {
        // Fractions of a second are dropped: 61,999 ms gives 01:01.
        return getStringforTime(millis / 1000);
    }

    /**
     * Seconds as "mm:ss".
     */
    public static String getStringforTime(int seconds) {
        // Minutes are not capped at 59: 3,725 s gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
