/*
 * Share button for one target package: an unsaved video is saved with shareType 2, which makes
 * EditMessageHandler share once the save finishes, while a saved one is shared at once.
 */
package com.nordetix.videocut.activity;

import android.app.Dialog;
import android.view.View;

import com.nordetix.videocut.util.EventUtils;

class FacebookShareClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final EditActivity activity;

	FacebookShareClickListener(EditActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		if (!activity.videoSaved) {
			// A click during a running save only logs the event and leaves the dialog open.
			if (!activity.saving) {
				activity.saveVideo(2);
				dialog.dismiss();
			}
		} else {
			activity.shareVideo("com.facebook.katana");
		}

		EventUtils.facebookShareClicked(activity);
	}
}
