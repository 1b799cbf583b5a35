/*
 * Opens an adverb list from the home screen's side menu and checks the detail screen it starts:
 * the title text, the asset URL the WebView loads, that this asset's heading names the same list,
 * and that the back button finishes the activity.
 */
package com.garleren.englishinterview.activity;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VocabularyDetailActivityTest extends AppHost {
    @Test
    public void sideMenuEntryShowsItsListAndBackClosesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityMenuTest.tapMenu(main, "Top 250 Adverbs");
        VocabularyDetailActivity list = follow();
        // Queued main-thread work runs so the WebView load has been made before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VOCABULARY", ((TextView) list.findViewById(R.id.vob_detail_title)).getText().toString());
        WebView web = list.findViewById(R.id.vob_detail_webview);
        assertEquals("file:///android_asset/Top_250_Adverbs.html", shadowOf(web).getLastLoadedUrl());
        // The file's contents are checked as well, so a URL that names an asset holding some other
        // list still fails.
        try (InputStream in = list.getAssets().open("Top_250_Adverbs.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>Top 250 Adverbs</h2>"));
        }
        screenshot(list, "vocabulary_detail");

        list.findViewById(R.id.vob_detail_btn_back).performClick();
        assertTrue(list.isFinishing());
    }
}
