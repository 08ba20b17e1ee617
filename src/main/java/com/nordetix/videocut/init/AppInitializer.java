/*
 * Holds one eager instance whose init marks the application as initialized; init casts its
 * argument, so it needs the MyApplication object itself, and any other Context throws
 * ClassCastException.
 */
package com.nordetix.videocut.init;

import android.content.Context;

import com.nordetix.videocut.MyApplication;

/**
 * Marks the application as initialized once MyApplication starts.
 */
public class AppInitializer {
	private static final AppInitializer instance = new AppInitializer();

	public static AppInitializer getInstance() {
		return instance;
	}

	public void init(Context context) {
		((MyApplication) context).initialized = true;
	}
}
