package com.nordetix.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {
	public static void openStorePage(Context context, String packageName) {
		open(context, "details?id=" + packageName);
	}

	/**
	 * This app's store page, with the channel as its referrer.
	 */
	public static void openChannel(Context context, String channel) {
		open(context, "details?id=" + context.getPackageName() + "&referrer=utm_source%3D" + channel);
	}

	/**
	 * Without a store app the same page opens on the web.
	 */
	private static void open(Context context, String query) {
		try {
			start(context, "market://" + query);
		} catch (ActivityNotFoundException e) {
			start(context, "https://play.google.com/store/apps/" + query);
		}
	}

	private static void start(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
