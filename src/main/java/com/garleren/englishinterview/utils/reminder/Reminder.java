/*
 * Repeating countdown: every delayMillis a one-shot Timer task posts to the Handler's thread,
 * which lowers time, reports it to the delegate and schedules the next tick, until time reaches
 * zero and stopTask is called. Handler() binds to the constructing thread's Looper.
 */
package com.garleren.englishinterview.utils.reminder;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class Reminder {
	TimerTask mTimerTask;
	Timer mTimer;
	final Handler mHandler;
	RemindDelegate mDelegate;
	int maxSecond = 86400;
	int time = 86400;

	public Reminder(RemindDelegate delegate, int maxSecond) {
		this.mDelegate = delegate;
		mTimer = new Timer();
		mHandler = new Handler();
		resetTime(maxSecond);
	}

	public void resetTime(int maxSecond) {
		this.maxSecond = maxSecond;
		this.time = maxSecond;
	}

	public void close() {
		mTimerTask.cancel();
	}

	public void start(final int delayMillis) {
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						// With maxSecond 3 the delegate gets runTask(2), runTask(1) and
						// runTask(0), then stopTask on the fourth tick.
						if (time > 0) {
							time = time - 1;
							mDelegate.runTask(time);
							mTimerTask.cancel();
							start(delayMillis);
						} else {
							mTimerTask.cancel();
							mDelegate.stopTask();
						}
					}
				});
			}
		};
		mTimer.schedule(mTimerTask, delayMillis);
	}
}
