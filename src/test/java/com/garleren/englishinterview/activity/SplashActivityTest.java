/*
 * Checks that the splash screen stays open through its first second, then finishes and opens the
 * home screen, whose title is read from the activity the splash started.
 */
package com.garleren.englishinterview.activity;

import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SplashActivityTest extends AppHost {
    @Test
    public void splashOpensHomeAfterItsWait() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 1000 ms of simulated time the splash must still be open; waitUntil then lets the
        // clock run until it closes.
        runFor(1000);
        assertFalse(splash.isFinishing());
        waitUntil(splash::isFinishing);
        MainActivity main = follow();
        assertEquals("English Interview", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }
}
