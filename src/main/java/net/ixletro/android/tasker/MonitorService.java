/*
 * A Service whose onBind returns null, so it offers no binding. Its one static helper returns the
 * drawable name of the default monitor notification icon.
 */
package net.ixletro.android.tasker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the app's monitor service, which is not part of this code: the settings screen
 * only asks it for its default notification icon.
 */
public class MonitorService extends Service {

	// a drawable name
	public static String getDefaultNotificationIcon(Context ctx) {
		return "icon_monitor";
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
