/*
 * Shows an export percentage in the progress title.
 */
package com.nordetix.videocut.activity;

class ProgressTextUpdater implements Runnable {
	private final int percent;
	final SaveProgressListener parent;

	ProgressTextUpdater(SaveProgressListener parent, int percent) {
		this.parent = parent;
		this.percent = percent;
	}

	@Override
	public void run() {
		int progress = percent;
		// Caps the value at 99, so 100 shows "99%" and 100% appears only after a successful
		// export.
		if (progress >= 100) {
			progress = 99;
		}
		parent.parent.activity.titleView.setText(progress + "%");
	}
}
