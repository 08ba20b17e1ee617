/*
 * Two fixed info messages under the EventUtils tag, one for each share target; the Context
 * argument is not used.
 */
package com.nordetix.videocut.util;

import android.content.Context;
import android.util.Log;

/**
 * Records the export dialog's share clicks in the log.
 */
public class EventUtils {
	private static final String TAG = "EventUtils";

	public static void instagramShareClicked(Context context) {
		Log.i(TAG, "instagram_share_click");
	}

	public static void facebookShareClicked(Context context) {
		Log.i(TAG, "facebook_share_click");
	}
}
