package com.example.beijing.agent.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Runtime permission helpers built on platform APIs only, safe to call on any API level.
 */
public class PermissionUtils {

	/**
	 * Returns true if every given permission is granted to this process (also true when none are
	 * given). Below API 23 this reports the install-time grant.
	 */
	public static boolean hasSelfPermissions(Context context, String... permissions) {
		for (String permission : permissions) {
			if (context.checkPermission(permission, Process.myPid(), Process.myUid())
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if there is at least one result and every result is PERMISSION_GRANTED. An
	 * empty array, which the system passes when the request was interrupted, counts as not granted.
	 */
	public static boolean verifyPermissions(int... grantResults) {
		if (grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The targetSdkVersion of the application the context belongs to.
	 */
	public static int getTargetSdkVersion(Context context) {
		return context.getApplicationInfo().targetSdkVersion;
	}

	/**
	 * Returns true if the system would show a rationale for at least one of the permissions. Always
	 * false below API 23, where permissions are never requested at run time.
	 */
	public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
		if (Build.VERSION.SDK_INT < 23) {
			return false;
		}
		for (String permission : permissions) {
			if (activity.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}
}
