/*
 * Converts dp to pixels and milliseconds to clock text; both time formats drop the milliseconds by
 * integer division, so 999 ms counts as 0 s.
 */
package com.nordetix.videocut.util;

import android.content.Context;

import java.util.Locale;

public class UiUtils {
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * ffmpeg's -ss form: 65000 gives 00:01:05.
	 */
	public static String formatTime(int ms) {
		int seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * The trim label's span: 65000 gives 01:05.
	 */
	public static String formatDuration(int ms) {
		int seconds = ms / 1000;
		// Minutes don't wrap into hours: 3900000 ms gives 65:00.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
