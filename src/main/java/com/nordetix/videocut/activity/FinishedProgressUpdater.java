/*
 * Shows 100% in the progress title once export succeeds; earlier updates stop at 99%.
 */
package com.nordetix.videocut.activity;

class FinishedProgressUpdater implements Runnable {
	final SaveVideoThread parent;

	FinishedProgressUpdater(SaveVideoThread parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.titleView.setText("100%");
	}
}
