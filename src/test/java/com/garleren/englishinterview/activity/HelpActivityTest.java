/*
 * Checks that the Settings Help button opens HelpActivity, which loads help.html from the app's
 * assets, and that its back button closes the screen.
 */
package com.garleren.englishinterview.activity;

import android.webkit.WebView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpActivityTest extends AppHost {
    /** Reads the asset that a file:///android_asset/ URL names. */
    static String asset(String url) throws Exception {
        // The asset path is taken by cutting the prefix's length off the URL, without checking
        // that the prefix is there.
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length()))) {
            // With the \A delimiter, Scanner returns the whole stream as one token; an empty asset
            // would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void settingsHelpShowsHelpPageAndBackCloses() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.btnHelp).performClick();
        HelpActivity help = follow();
        screenshot(help, "help");
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/help.html", url);
        // The WebView shadow only records the URL, so the page content is read from the asset
        // itself.
        String page = asset(url);
        assertTrue(page.contains("<h1>Help</h1>") && page.contains("style.css"));
        help.findViewById(R.id.help_btn_back).performClick();
        assertTrue(help.isFinishing());
    }
}
