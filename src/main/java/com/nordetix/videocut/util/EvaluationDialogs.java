/*
 * Builds, without showing, a titled dialog with a rate button and a later button, and leaves it to
 * the caller to decide when to show it; only the rate button has a listener, and later just
 * dismisses the dialog.
 */
package com.nordetix.videocut.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nordetix.common.util.MarketUtils;
import com.nordetix.videocut.R;

/**
 * The rating dialog. Rating stores a non-zero "type" in EvaluationInfo, so it is not shown again.
 */
public class EvaluationDialogs {
	public static AlertDialog create(final Activity activity) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// commit writes synchronously, so the type is stored before the store
						// opens; EditActivityTest reads it back as non-zero right after the click.
						activity.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE).edit()
								.putInt("type", 1).commit();
						MarketUtils.openStorePage(activity, activity.getPackageName());
					}
				})
				.setNegativeButton(R.string.later, null)
				.create();
	}
}
