/*
 * Runs the dialog steps of the save flow, chosen by msg.what: 1 builds and shows a non-cancelable
 * progress dialog, 2 dismisses it, 3 toasts the save and may share, 7 toasts an unknown format.
 * SaveVideoThread sends 1 first, then 3 or 7, then 2.
 */
package com.nordetix.videocut.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.videocut.R;
import com.nordetix.videocut.util.ToastUtils;

class EditMessageHandler extends Handler {
	final EditActivity activity;

	EditMessageHandler(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.dialog = new Dialog(activity, R.style.dialog);
				activity.dialog.setCancelable(false);
				View view = View.inflate(activity, R.layout.save_progress, null);
				// These views are stored on the activity so the cancel listener and the progress
				// runnables can reach them later.
				activity.actionButton = view.findViewById(R.id.progress_action_button);
				activity.actionButton.setOnClickListener(new CancelSaveClickListener(this));
				activity.titleView = view.findViewById(R.id.progress_title);
				activity.titleView.setText("0%");
				activity.dialog.setContentView(
				        view,
				        new ViewGroup.LayoutParams((int) (activity.screenWidth * 0.8f),
				                ViewGroup.LayoutParams.WRAP_CONTENT));
				activity.dialog.show();
				break;
			case 2:
				activity.dialog.dismiss();
				break;
			case 3:
				ToastUtils.show(activity, R.string.video_has_saved);
				// arg1 is the shareType given to saveVideo: 1 or 2 picks a share package, and 0
				// only toasts.
				if (msg.arg1 == 1) {
					activity.shareVideo("com.instagram.android");
				} else if (msg.arg1 == 2) {
					activity.shareVideo("com.facebook.katana");
				}
				break;
			case 7:
				ToastUtils.show(activity, R.string.unknow_format);
				break;
		}
	}
}
