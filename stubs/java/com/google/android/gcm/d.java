/*
 * Stand-in for the push/ad SDK's notification config interface (com.google.android.gcm.d), which
 * is not to be had here. Only the members the app implements.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;

public interface d {
	/** The notification icon. */
	int a();

	/** The notification's content intent. */
	PendingIntent a(Context context);

	/** The notification's delete intent. */
	PendingIntent b(Context context);
}
