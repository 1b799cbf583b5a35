/*
 * Shows the splash layout, then hands ReminderWaiting a callback and starts it with maxcount; when
 * that callback's runTask runs, it opens MainActivity with a slide-left transition and finishes
 * the splash so Back does not return here.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.utils.reminder.RemindDelegate;
import com.garleren.englishinterview.utils.reminder.ReminderWaiting;

public class SplashActivity extends AppCompatActivity {

    /**
     * Passed unchanged to ReminderWaiting.start; how the count is used is decided by that class.
     */
    private int maxcount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        RemindDelegate remindDelegate = new RemindDelegate() {
            @Override
            public void runTask() {
                // what you want to do when the waiting is done
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not come back to this screen.
                finish();
                super.runTask();
            }
        };

        ReminderWaiting reminderWaiting = new ReminderWaiting(remindDelegate);
        reminderWaiting.start(maxcount);
    }
}
