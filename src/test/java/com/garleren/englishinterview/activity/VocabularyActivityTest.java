/*
 * Checks the vocabulary index that the settings screen opens. The index must load its HTML asset
 * into its WebView. Every link in that asset, when handed to the WebView's client, must open the
 * detail screen, and that screen must load the file named after the link's text.
 */
package com.garleren.englishinterview.activity;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VocabularyActivityTest extends AppHost {
    @Test
    public void indexOpensEachListItLinks() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btnVob).performClick();
        VocabularyActivity index = follow();
        // Queued main-thread work runs first, so anything the activity posted has happened before
        // the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = index.findViewById(R.id.vob_webview);
        assertEquals("file:///android_asset/English_Vocabulary.html", shadowOf(web).getLastLoadedUrl());
        screenshot(index, "vocabulary");

        String page;
        // The links come from the asset the activity itself can open, so the test follows exactly
        // the links the app ships.
        try (InputStream in = index.getAssets().open("English_Vocabulary.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // For a link such as <a href="Top_250_Adverbs.html">Top 250 Adverbs</a>, group 1 is the
        // file and group 2 the text. The text with its spaces turned into underscores, plus
        // ".html", must equal the file the detail screen loads. A link with other attributes or
        // nested tags does not match and is not counted.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">([^<]+)</a>").matcher(page);
        int links = 0;
        while (link.find()) {
            // The client's override is called directly, as a tap on the link would, with the link
            // made into a full asset URL.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/" + link.group(1));
            VocabularyDetailActivity list = follow();
            WebView shown = list.findViewById(R.id.vob_detail_webview);
            String file = shadowOf(shown).getLastLoadedUrl().replace("file:///android_asset/", "");
            assertEquals(link.group(2).replace(' ', '_') + ".html", file);
            links++;
        }
        // Exactly six links must have matched and each opened correctly.
        assertEquals(6, links);
    }
}
