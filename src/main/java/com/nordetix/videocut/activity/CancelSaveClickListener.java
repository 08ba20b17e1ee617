/*
 * Cancel button of the save-progress dialog: it stops the export, marks the video unsaved and
 * sends message 2 so EditMessageHandler dismisses the dialog.
 */
package com.nordetix.videocut.activity;

import android.view.View;

class CancelSaveClickListener implements View.OnClickListener {
	final EditMessageHandler handler;

	CancelSaveClickListener(EditMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.cancelExport();
		handler.activity.videoSaved = false;
		handler.activity.handler.sendEmptyMessage(2);
	}
}
