/*
 * Hands each received broadcast to InAppGcmService and copies only its "extra" string, which the
 * service parses as the JSON payload.
 */
package com.nordetix.videocut.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InAppGcmBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent inAppGcmServiceIntent = new Intent(context, InAppGcmService.class);
		inAppGcmServiceIntent.putExtra("extra", intent.getStringExtra("extra"));
		context.startService(inAppGcmServiceIntent);
	}
}
