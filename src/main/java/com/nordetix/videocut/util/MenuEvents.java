/*
 * One method per options-menu item, each logging one fixed message under the MenuEvents tag;
 * EditActivityTest clicks five items and expects exactly five entries under that tag.
 */
package com.nordetix.videocut.util;

import android.content.Context;
import android.util.Log;

/**
 * Records the options menu's clicks in the log.
 */
public class MenuEvents {
	private static final String TAG = "MenuEvents";

	public static void onFeedbackClick(Context context) {
		Log.i(TAG, "feedback_click");
	}

	public static void onFavoriteClick(Context context) {
		Log.i(TAG, "favorite_click");
	}

	public static void onShareClick(Context context) {
		Log.i(TAG, "share_click");
	}

	public static void onGplusClick(Context context) {
		Log.i(TAG, "gplus_click");
	}

	public static void onEvaluateClick(Context context) {
		Log.i(TAG, "evaluate_click");
	}
}
