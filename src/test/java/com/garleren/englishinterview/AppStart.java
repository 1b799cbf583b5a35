package com.garleren.englishinterview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.garleren.englishinterview.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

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
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitUntil(splash::isFinishing);
        Activity top = follow();
        runFor(1000);
        TextView title = top.findViewById(R.id.title);
        File shot = screenshot(top, "screen");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A dialog (the update check's) lies in its own window over the screen: add it, centred and dimmed behind.
            View root = top.getWindow().getDecorView(), window = dialog.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            root.draw(canvas);
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            try (FileOutputStream out = new FileOutputStream(shot)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("Started " + top.getClass().getName() + ": "
                + (title != null ? title.getText() : top.getTitle()) + "; screen saved to " + shot);
    }
}
