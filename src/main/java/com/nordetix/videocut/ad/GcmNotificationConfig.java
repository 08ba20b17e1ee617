/*
 * Implements d with three values: a() gives the notification drawable id, a(Context) gives a
 * PendingIntent that starts EditActivity as a launcher entry in a new task, and b(Context) gives
 * null.
 */
package com.nordetix.videocut.ad;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.d;
import com.nordetix.videocut.R;
import com.nordetix.videocut.activity.EditActivity;

public class GcmNotificationConfig implements d {
	@Override
	public int a() {
		return R.drawable.ic_notification;
	}

	@Override
	public PendingIntent a(Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setClass(context, EditActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is needed to start an activity from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, 0, intent, 0);
	}

	@Override
	public PendingIntent b(Context context) {
		return null;
	}
}
