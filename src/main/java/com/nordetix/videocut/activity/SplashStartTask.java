/*
 * SplashActivity.onCreate posts this task with a 1500 ms delay, and it only calls openVideoPicker
 * on the activity it holds.
 */
package com.nordetix.videocut.activity;

/**
 * Runnable that opens the video picker once the splash delay has passed.
 */
class SplashStartTask implements Runnable {

	final SplashActivity activity;

	SplashStartTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openVideoPicker();
	}
}
