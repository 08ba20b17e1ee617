/*
 * Save button: an unsaved video is saved with shareType 0 and the dialog closes. A saved one only
 * sends message 3, whose arg1 of 0 repeats the saved toast without sharing.
 */
package com.nordetix.videocut.activity;

import android.app.Dialog;
import android.view.View;

class SaveOptionClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final EditActivity activity;

	SaveOptionClickListener(EditActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (!activity.videoSaved) {
			if (!activity.saving) {
				activity.saveVideo(0);
				dialog.dismiss();
			}
		} else {
			activity.handler
					.sendEmptyMessage(3);
		}
	}
}
