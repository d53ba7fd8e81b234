/*
 * Holds the texts and button labels of a yes/no question and builds a new AlertDialog from them on
 * each show call. The title is resolved once in create, and only the positive button is wired to
 * the Listener.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the user to confirm; the listener hears OK. Cancel only closes the dialog.
 */
public class ConfirmDialog {

	public interface Listener {
		void onConfirmed();
	}

	private final Listener listener;
	private final String title;
	private final String message;
	/**
	 * okRes and cancelRes are string resource ids that go straight to the builder's button
	 * setters, not numbered texts.
	 */
	private final int okRes;
	private final int cancelRes;

	private ConfirmDialog(Listener listener, String title, String message, int okRes, int cancelRes) {
		this.listener = listener;
		this.title = title;
		this.message = message;
		this.okRes = okRes;
		this.cancelRes = cancelRes;
	}

	// The last two arguments are not used by this screen.
	public static ConfirmDialog create(Activity act, Listener listener, int titleNumber, String message,
			int okRes, int cancelRes, int neutralRes, int dialogId) {
		// A title number that is not a real resource id shows in its "#n" form.
		return new ConfirmDialog(listener, ResUtil.getString(act, titleNumber), message, okRes, cancelRes);
	}

	public void show(Activity act) {
		new AlertDialog.Builder(act)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirmed();
					}
				})
				.setNegativeButton(cancelRes, null)
				.show();
	}
}
