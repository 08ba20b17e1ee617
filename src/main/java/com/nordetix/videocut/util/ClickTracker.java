/*
 * Each method logs one fixed info message under the ClickTracker tag; EditActivityTest expects
 * split_click and hz_selected there after the audio panel opens.
 */
package com.nordetix.videocut.util;

import android.content.Context;
import android.util.Log;

/**
 * Records the audio panel's events in the log.
 */
public class ClickTracker {
	private static final String TAG = "ClickTracker";

	public static void trackSplitClick(Context context) {
		Log.i(TAG, "split_click");
	}

	public static void trackHzSelected(Context context) {
		Log.i(TAG, "hz_selected");
	}

	public static void trackVolumeChanged(Context context) {
		Log.i(TAG, "volume_changed");
	}
}
