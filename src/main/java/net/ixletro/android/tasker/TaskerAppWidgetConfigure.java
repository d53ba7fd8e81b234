/*
 * Sends ACTION_APPWIDGET_UPDATE restricted to this package, so only the app's own receivers get
 * it.
 */
package net.ixletro.android.tasker;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

public final class TaskerAppWidgetConfigure {

	// asks the app's home-screen widgets to update
	public static void updateAllWidgets(Context ctx) {
		ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(ctx.getPackageName()));
	}
}
