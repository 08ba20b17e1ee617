/*
 * Each method writes one fixed info message under the ActionTracker tag and ignores its Context;
 * EditActivityTest reads these messages back through ShadowLog, so the tag and the message texts
 * must stay as they are.
 */
package com.nordetix.videocut.util;

import android.content.Context;
import android.util.Log;

/**
 * Records the output parameter panel's events in the log.
 */
public class ActionTracker {
	private static final String TAG = "ActionTracker";

	public static void trackPreviewClick(Context context) {
		Log.i(TAG, "preview_click");
	}

	public static void trackWidthSelected(Context context) {
		Log.i(TAG, "width_selected");
	}

	public static void trackHeightSelected(Context context) {
		Log.i(TAG, "height_selected");
	}

	public static void trackRateSelected(Context context) {
		Log.i(TAG, "rate_selected");
	}

	public static void trackRatioSelected(Context context) {
		Log.i(TAG, "ratio_selected");
	}
}
