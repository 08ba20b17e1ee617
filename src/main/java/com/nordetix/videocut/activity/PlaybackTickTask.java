/*
 * Calls scheduleProgressUpdate only while mediaPlayer is playing, so the update cycle ends once
 * playback stops.
 */
package com.nordetix.videocut.activity;

class PlaybackTickTask implements Runnable {
	final EditActivity activity;

	PlaybackTickTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mediaPlayer.isPlaying()) {
			activity.scheduleProgressUpdate();
		}
	}
}
