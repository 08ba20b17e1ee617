/*
 * Opens store pages by firing a VIEW intent for a market: URI, either for any package or for this
 * app with a referrer that carries a channel.
 */
package com.nordetix.common.util;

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

	private static void open(Context context, String query) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
		// Starting an activity from a context that isn't an Activity, such as the application,
		// needs this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
