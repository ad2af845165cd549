/*
 * Reads the platform SDK level and this app's version name and code from the package manager.
 */
package cc.talletro.smarthome.hd.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionUtil {

	public static int getSystemSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, the version name reads as "" and the code as
			// 0.
			return null;
		}
	}
}
