/*
 * Static app-wide storage paths and preference keys. APP_NAME is non-final and can be reassigned
 * at runtime.
 */
package com.example.beijing.agent.utils;

import android.os.Environment;

public class Constants {
	public static String APP_NAME = "";
	/**
	 * Resolved once, when the class loads, and every path below is built from it.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static final String BASE_PATH = SD_PATH + "/ele/";
	public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";

	public static final String SHARED_PREFERENCE_NAME = "ele_prefs";
	public static final String KEY_TAB = "tab";
	public static final String KEY_TAB_INIT = "init";
}
