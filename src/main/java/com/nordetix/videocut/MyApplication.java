/*
 * Starts the app: records the instance, runs AppInitializer, runs the e.a setup calls, then makes
 * sure the StoragePaths.BASE_PATH directory exists.
 */
package com.nordetix.videocut;

import android.app.Application;

import com.google.android.gcm.e;
import com.nordetix.videocut.ad.GcmNotificationConfig;
import com.nordetix.videocut.config.StoragePaths;
import com.nordetix.videocut.init.AppInitializer;

import java.io.File;

public class MyApplication extends Application {
	private final String tag = "MyApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppInitializer.getInstance().init(getApplicationContext());
		// Any exception from these calls is printed, and startup carries on to the directory step.
		try {
			e.a( this);
			// GCM的广告配置
			e.a(new GcmNotificationConfig());
		} catch (Exception e) {
			e.printStackTrace();
		}
		File file = new File(StoragePaths.BASE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	private static MyApplication instance;
	public boolean initialized = false;
}
