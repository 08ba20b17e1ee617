/*
 * Receives export progress from RcVideoBean and posts each value to the UI thread as a
 * ProgressTextUpdater, because views must be changed on that thread.
 */
package com.nordetix.videocut.activity;

import com.nordetix.video.jni.RcVideoBean;

class SaveProgressListener implements RcVideoBean.OnSaveProgressChangeListener {
	final SaveVideoThread parent;

	SaveProgressListener(SaveVideoThread parent) {
		this.parent = parent;
	}

	@Override
	public void onProgressChange(int progress) {
		parent.activity.runOnUiThread(new ProgressTextUpdater(this, progress));
	}
}
