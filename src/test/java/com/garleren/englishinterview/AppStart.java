package com.garleren.englishinterview;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garleren.englishinterview.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start of the app under Robolectric, its host here (run with `mvn -q test -Dtest=AppStart`):
 * starts the web API stand-in, launches SplashActivity as the launcher would, runs through the
 * splash, saves the screen then on top to target/screen.png and prints that activity and its title.
 * It asserts nothing.
 */
public class AppStart extends AppHost {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        // The intent matches the launcher's, so the splash sees the same action and category as on
        // a device.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash gets real time for its timers and loading, up to the 10 s limit.
        waitUntil(splash::isFinishing);
        Activity top = follow();
        // The started screen gets a second to fill before it is read and saved.
        runFor(1000);
        // A screen without this view falls back to its window title.
        TextView title = top.findViewById(R.id.title);
        System.out.println("Started " + top.getClass().getName() + ": "
                + (title != null ? title.getText() : top.getTitle())
                + "; screen saved to " + screenshot(top, "screen"));
    }
}
