/*
 * Checks the rules screen opened from settings. It loads a bundled HTML asset into its web view
 * and keeps a loading spinner visible until the web view client reports the page finished. Its
 * back button closes it. The asset's text is read through HelpActivityTest.asset, which confirms
 * that the loaded address names a real page.
 */
package com.garleren.englishinterview.activity;

import android.view.View;
import android.webkit.WebView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesActivityTest extends AppHost {
    @Test
    public void settingsRulesShowsPageWithSpinnerUntilLoaded() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.btnRules).performClick();
        RulesActivity rules = follow();
        WebView web = rules.findViewById(R.id.rules_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/5 Speaking Rules you need to know.html", url);
        assertTrue(HelpActivityTest.asset(url).contains("<h1>5 Speaking Rules you need to know</h1>"));
        View loading = rules.findViewById(R.id.loading);
        // Robolectric's web view never finishes a load by itself, so the spinner stays up until
        // the client callback below is called by hand.
        assertEquals(View.VISIBLE, loading.getVisibility());
        screenshot(rules, "rules");
        // The page ends loading, as the device's web view reports it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
        rules.findViewById(R.id.rules_btn_back).performClick();
        assertTrue(rules.isFinishing());
    }
}
