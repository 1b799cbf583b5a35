/*
 * Checks the dictionary page opened by the floating translate button. The page loads a lookup
 * address for a word and shows a spinner while a page loads. It hides the spinner when loading
 * ends and shows it again when a new page starts. Helpers from FloatingTranslateServiceTest switch
 * the feature on before each test, place the button over the home screen and tap it.
 */
package com.garleren.englishinterview.activity;

import android.view.View;
import android.webkit.WebView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Before;
import org.junit.Test;

import static com.garleren.englishinterview.models.FloatingTranslateServiceTest.homeWithButton;
import static com.garleren.englishinterview.models.FloatingTranslateServiceTest.tapButton;
import static com.garleren.englishinterview.models.FloatingTranslateServiceTest.translateOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TranslateActivityTest extends AppHost {
    @Before
    public void on() {
        translateOn();
    }

    @Test
    public void floatingButtonOpensDictionaryWithSpinnerAndCloseLetsItOpenAgain() throws Exception {
        homeWithButton();
        tapButton();
        TranslateActivity page = follow();
        WebView web = page.findViewById(R.id.translate_webview);
        View loading = page.findViewById(R.id.translate_loading);
        assertEquals("http://www.dictionary.com/browse/welcome", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        screenshot(page, "translate");
        // The web view reports the page's load as a device would.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.dictionary.com/browse/welcome");
        assertEquals(View.GONE, loading.getVisibility());
        // A second page starting after the first one, as when a link is followed, must show the
        // spinner again.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.dictionary.com/browse/hello", null);
        assertEquals(View.VISIBLE, loading.getVisibility());

        page.findViewById(R.id.btnCloseTranslate).performClick();
        assertTrue(page.isFinishing());
        // Closing finishes the page, and a later tap on the same floating button must start a new
        // one.
        tapButton();
        assertTrue(follow() instanceof TranslateActivity);
    }
}
