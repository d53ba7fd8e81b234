/*
 * Two small helpers: one fetches a system service and logs a warning when it is absent, the other
 * shows a help dialog whose numbered title and text are resolved through ResUtil and closed by a
 * plain OK button.
 */
package net.ixletro.android.tasker;

import android.app.AlertDialog;
import android.content.Context;

public final class Helpers {

	// the system service, or null (logged under tag, with where it was wanted)
	public static Object getService(Context ctx, String name, String tag, String where) {
		final Object service = ctx.getSystemService(name);
		if (service == null)
			Logger.warn(tag, where + ": no service " + name);
		return service;
	}

	public static void showHelp(Context ctx, int titleNumber, int pageNumber) {
		new AlertDialog.Builder(ctx)
				.setTitle(ResUtil.getString(ctx, titleNumber))
				.setMessage(ResUtil.getString(ctx, pageNumber))
				.setPositiveButton(R.string.button_label_ok, null)
				.show();
	}
}
