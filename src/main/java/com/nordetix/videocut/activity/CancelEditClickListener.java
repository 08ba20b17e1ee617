/*
 * Closes an edit dialog and cancels the activity's rcv work if there is any. If the working file
 * was moved away from originalPath, it renames the file back and videoPath follows it.
 */
package com.nordetix.videocut.activity;

import android.app.Dialog;
import android.view.View;

import java.io.File;

class CancelEditClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final EditActivity activity;

	CancelEditClickListener(EditActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (activity.rcv != null) {
			activity.rcv.cancel();
			if (activity.originalPath != null
					&& !activity.videoPath.equals(activity.originalPath)) {
				new File(activity.videoPath).renameTo(new File(
						activity.originalPath));
				// Keeps videoPath matching the file's name after the rename.
				activity.videoPath = activity.originalPath;
			}
		}
	}
}
