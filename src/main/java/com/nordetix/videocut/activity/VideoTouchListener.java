package com.nordetix.videocut.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the video view pauses a playing video and shows the play icon. The method returns
 * true for every event, so the touch is always consumed here.
 */
class VideoTouchListener implements View.OnTouchListener {
	final EditActivity activity;

	VideoTouchListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.mediaPlayer != null) {
			if (activity.mediaPlayer.isPlaying()) {
				activity.playIcon.setVisibility(View.VISIBLE);
				activity.pausePlayback();
			}
		}
		return true;
	}
}
