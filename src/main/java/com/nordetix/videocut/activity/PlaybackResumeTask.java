/*
 * Stops playback and rewinds to getStartTime, both through the activity's seekTo and directly on
 * mediaPlayer. It then sets replay and shows the play icon.
 */
package com.nordetix.videocut.activity;

import android.view.View;

class PlaybackResumeTask implements Runnable {
	final EditActivity activity;

	PlaybackResumeTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pausePlayback();
		int startTime = activity.getStartTime();
		activity.seekTo(startTime);
		activity.replay = true;
		activity.mediaPlayer.seekTo(activity.getStartTime());
		activity.playIcon.setVisibility(View.VISIBLE);
	}
}
