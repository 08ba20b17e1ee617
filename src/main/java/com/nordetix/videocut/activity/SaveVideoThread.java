/*
 * Exports the edited video to path off the UI thread, wrapped in messages 1 and 2 so the progress
 * dialog is shown and then dismissed. Result 0 shows 100%, adds the file to the media store, marks
 * it saved and sends message 3 carrying shareType. Results 1 (cancel) and -1 delete the partial
 * file, and -1 also reports an unknown format.
 */
package com.nordetix.videocut.activity;

import android.os.Message;

import java.io.File;

class SaveVideoThread extends Thread {
	final EditActivity activity;
	private final String path;
	private final int shareType;


	SaveVideoThread(EditActivity activity, String path, int shareType) {
		this.activity = activity;
		this.path = path;
		this.shareType = shareType;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
		activity.saving = true;
		int result = activity.exportVideo(path,
				new SaveProgressListener(this));
		System.out.println("result->" + result);
		activity.saving = false;
		if (result == 0) {
			activity.runOnUiThread(new FinishedProgressUpdater(this));
			activity.outputFile = new File(path);
			EditActivity.insertIntoMediaStore(activity, activity.outputFile,
					activity.videoInfo);
			activity.videoSaved = true;
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = shareType;
			activity.handler.sendMessage(msg);
		} else if (result == 1) { // cancel
			System.out.println("save cancel");
			activity.videoSaved = false;
			try {
				// 删除
				new File(path).delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result == -1) {
			activity.videoSaved = false;
			try {
				// 删除
				new File(path).delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.handler
					.sendEmptyMessage(7);
		}

		// Sent for every result, including values other than 0, 1 and -1.
		activity.handler.sendEmptyMessage(2);
	}
}
