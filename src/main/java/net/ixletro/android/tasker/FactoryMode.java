/*
 * Reports whether the add-on package is installed by asking PackageManager for its info; a
 * NameNotFoundException means it is absent.
 */
package net.ixletro.android.tasker;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FactoryMode {

	// the factory add-on
	static final String PACKAGE_NAME = "net.ixletro.android.appfactory";

	public static boolean isAvailable(Context ctx) {
		try {
			ctx.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
