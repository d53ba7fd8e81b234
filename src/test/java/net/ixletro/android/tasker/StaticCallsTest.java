/*
 * Tests the static helpers of Settings that other code calls without the screen: toggling a
 * preference, renaming a task across the custom notification slots, the one-time ipn migration,
 * and readers that must agree with the check boxes' defaults. It also opens other activities to
 * see that the orientation and status-bar preferences reach each of them. A last test checks that
 * the factory rows depend on an installed package.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StaticCallsTest extends ScreenTest {

	@Test
	public void togglePrefFlipsAnUnsetKeyFromItsDefault() {
		// An unset key is read with the given default and stored flipped: default false gives
		// true, a second call gives false again, and default true gives false.
		Settings.togglePref(app, "off", false);
		assertTrue(prefs().getBoolean("off", false));
		Settings.togglePref(app, "off", false);
		assertFalse(prefs().getBoolean("off", true));
		Settings.togglePref(app, "on", true);
		assertFalse(prefs().getBoolean("on", true));
	}

	@Test
	public void updateCustomNotTaskRenamesEverySlotOfTheTask() {
		prefs().edit().putString("custntaskone", "Old").putString("custntasktwo", "Other")
				.putString("custntaskthree", "Old").commit();
		// Every slot holding Old becomes New; slot 1, holding another name, is left alone.
		Settings.updateCustomNotTask(app, "Old", "New");
		assertEquals("New", Settings.getCustomNotTask(app, 0));
		assertEquals("Other", Settings.getCustomNotTask(app, 1));
		assertEquals("New", Settings.getCustomNotTask(app, 2));
	}

	@Test
	public void migrateIpnReversesTheAddressOnce() {
		final SharedPreferences marks = app.getSharedPreferences("marks", 0);
		// migrateIpn reverses the byte order of ipn: 0x0100A8C0 becomes 0xC0A80001.
		prefs().edit().putInt("ipn", 0x0100A8C0).commit();
		Settings.migrateIpn(prefs(), marks);
		assertEquals(0xC0A80001, prefs().getInt("ipn", 0));
		// A second call changes nothing, so the first call's mark in the marks store stops a
		// second reversal.
		Settings.migrateIpn(prefs(), marks);
		assertEquals(0xC0A80001, prefs().getInt("ipn", 0));

		final SharedPreferences noIpn = app.getSharedPreferences("none", 0);
		final SharedPreferences noIpnMarks = app.getSharedPreferences("noneMarks", 0);
		// Without an ipn the ipnu mark is still set and no ipn key is created.
		Settings.migrateIpn(noIpn, noIpnMarks);
		assertTrue(noIpnMarks.getBoolean("ipnu", false));
		assertFalse(noIpn.contains("ipn"));
	}

	private static boolean checked(Activity act, int id) {
		return ((CheckBox) act.findViewById(id)).isChecked();
	}

	@Test
	public void readersShareTheScreensDefaults() {
		final Settings s = open();
		// On a fresh store each reader must give what the screen's box shows, so both rely on the
		// same default.
		assertEquals(checked(s, R.id.monitor_not_actions_checkbox), Settings.isNotActionsEnabled(app));
		assertEquals(checked(s, R.id.allow_ext_checkbox), Settings.isAllowExt(app));
		assertEquals(checked(s, R.id.beginner_mode_checkbox), Settings.isBeginnerMode(prefs()));
		assertEquals(checked(s, R.id.save_memory_checkbox), Settings.isSaveMemory(app));
		assertEquals(checked(s, R.id.animations_checkbox), Settings.isAnimationsEnabled(app));
		assertEquals(checked(s, R.id.new_cell_api_checkbox), Settings.isNewCellApi(app));
		assertArrayEquals(new String[] { "No", "#153", "Yes", "#771" }, Settings.getYesNoLabels(app.getResources()));
	}

	private static boolean fullscreen(Activity act) {
		return (act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	private static Activity scene(Class<? extends Activity> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	@Test
	public void everyActivityTakesTheOrientationAndStatusBarSettings() {
		// uiori 2 requests landscape for every activity; hideStatusBar 1 makes SceneEdit and
		// SceneEditElement fullscreen but not Settings.
		prefs().edit().putInt("uiori", 2).putInt("hideStatusBar", 1).commit();
		final Activity sceneEdit = scene(SceneEdit.class);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, sceneEdit.getRequestedOrientation());
		assertTrue(fullscreen(sceneEdit));
		assertTrue(fullscreen(scene(SceneEditElement.class)));
		assertFalse(fullscreen(open()));

		prefs().edit().putInt("uiori", 1).putInt("hideStatusBar", 0).commit();
		// uiori 1 gives portrait and 0 gives SCREEN_ORIENTATION_USER; hideStatusBar 0 shows the
		// bar, while 3 hides it on Settings too.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, scene(SceneEdit.class).getRequestedOrientation());
		assertFalse(fullscreen(scene(SceneEdit.class)));
		prefs().edit().putInt("uiori", 0).putInt("hideStatusBar", 3).commit();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, open().getRequestedOrientation());
		assertTrue(fullscreen(open()));

		// hideStatusBar 2 hides the bar only in landscape: Settings is not fullscreen until the
		// +land qualifier applies to the next activity opened.
		prefs().edit().putInt("hideStatusBar", 2).commit();
		assertFalse(fullscreen(open()));
		RuntimeEnvironment.setQualifiers("+land");
		assertTrue(fullscreen(open()));
	}

	@Test
	public void factoryRowsShowOnlyWithTheFactoryInstalled() {
		// Without FactoryMode.PACKAGE_NAME installed the factory rows are GONE. Installing a
		// PackageInfo with that name through the shadow package manager is enough for the next
		// open to show them and their divider.
		assertEquals(View.GONE, open().findViewById(R.id.factory_external_cache_layout).getVisibility());
		final PackageInfo factory = new PackageInfo();
		factory.packageName = FactoryMode.PACKAGE_NAME;
		shadowOf(app.getPackageManager()).installPackage(factory);
		final Settings s = open();
		assertEquals(View.VISIBLE, s.findViewById(R.id.settings_divider_factory).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.factory_external_cache_layout).getVisibility());
	}
}
