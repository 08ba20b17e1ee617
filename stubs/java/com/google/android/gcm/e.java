/*
 * Stand-in for the push/ad SDK's entry point (com.google.android.gcm.e), which is not to be had
 * here. It registers nothing with any server: it only keeps the app's context and notification
 * config.
 */
package com.google.android.gcm;

import android.content.Context;

public class e {
	public static Context context;
	public static d config;

	/** Registers the app. */
	public static void a(Context context) {
		e.context = context;
	}

	/** Takes the notification config. */
	public static void a(d config) {
		e.config = config;
	}
}
