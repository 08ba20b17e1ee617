/*
 * Holds external storage locations: a constant base folder under the storage root, and the storage
 * root itself for subclasses.
 */
package com.nordetix.videocut.config;

import android.os.Environment;

public class StoragePaths {
    public static final String BASE_PATH = Environment
            .getExternalStorageDirectory() + "/VideoCut/";
    protected String path = Environment.getExternalStorageDirectory()
            .toString();
}
