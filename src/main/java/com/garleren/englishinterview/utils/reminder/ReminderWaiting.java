/*
 * One-shot delay: after the given number of seconds the timer task posts to the Handler's thread
 * and calls the delegate's runTask() once.
 */
package com.garleren.englishinterview.utils.reminder;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class ReminderWaiting {
	TimerTask mTimerTask;
	final Handler mHandler;

	Timer mTimer;
	RemindDelegate mDelegate;

	public ReminderWaiting(RemindDelegate delegate) {
		this.mDelegate = delegate;
		mTimer = new Timer();
		mHandler = new Handler();
	}

	public void start(final int seconds) {

		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						mDelegate.runTask();
						mTimerTask.cancel();
						// The one task has run, so the timer's thread is let go.
						mTimer.cancel();
					}
				});
			}
		};
		// The timer is cancelled once the task fires, so calling start again afterwards throws
		// IllegalStateException.
		mTimer.schedule(mTimerTask, seconds * 1000);
	}
}
