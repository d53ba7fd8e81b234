/*
 * Base of the Settings tests, run under Robolectric, which gives each test a fresh application and
 * store. start and open build Settings through an ActivityController. click, select and set then
 * drive its views, and toast and back read the outcome. Helpers that fire listeners run the main
 * looper afterwards, so posted work, toasts and dialogs exist before the caller asserts.
 */
package net.ixletro.android.tasker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// Opens Settings as Android does and works it as a user would.
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	/**
	 * The Robolectric application; preferences, strings and broadcasts are all read through it.
	 */
	protected final Application app = RuntimeEnvironment.getApplication();

	protected SharedPreferences prefs() {
		return Util.getPrefs(app);
	}

	/**
	 * A tab of -1 means no tno extra, leaving the choice of tab to Settings; any other value is
	 * passed as tno.
	 */
	protected ActivityController<Settings> start(int tab) {
		final Intent intent = new Intent(app, Settings.class);
		if (tab != -1)
			intent.putExtra("tno", tab);
		// setup takes the activity through creation to a resumed, visible state; idle then lets
		// posted work settle.
		final ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, intent).setup();
		idle();
		return controller;
	}

	protected Settings open() {
		return start(-1).get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	protected static void set(Activity act, int id, String value) {
		((TextView) act.findViewById(id)).setText(value);
	}

	protected static void click(Activity act, int id) {
		act.findViewById(id).performClick();
		idle();
	}

	protected static void select(Activity act, int spinnerId, int position) {
		((Spinner) act.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	protected static boolean back(Settings settings) {
		// Calls onKeyDown directly rather than dispatching the key, so its return value shows
		// whether Settings consumed back.
		return settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	protected static String toast() {
		// Gives the text of the latest toast since the last ShadowToast.reset, or null if none was
		// shown.
		return ShadowToast.getTextOfLatestToast();
	}
}
