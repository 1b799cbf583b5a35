/*
 * Base callback for Reminder and ReminderWaiting; all three methods do nothing.
 */
package com.garleren.englishinterview.utils.reminder;

public abstract class RemindDelegate {
	public void runTask() {
	};

	public void runTask(int second) {
	};
	
	public void stopTask() {
	};
}
