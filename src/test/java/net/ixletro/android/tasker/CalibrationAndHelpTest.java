/*
 * Robolectric tests of the settings screen's accelerometer calibration and a help button, run
 * through the ScreenTest helpers. The calibration test feeds events through the shadow
 * SensorManager and moves the shadow clock, then checks listener registration, the orientation
 * lock, the stored values and the toasts. Numbered texts appear as "#n", so the expected strings
 * use that form.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSystemClock;

public class CalibrationAndHelpTest extends ScreenTest {

	private static SensorEvent reading(Sensor sensor, float x, float y, float z) {
		// Builds an event for the sensor with the axis values in the order x, y, z.
		return SensorEventBuilder.newBuilder(sensor, new float[] { x, y, z }).build();
	}

	// instrumented, so that Settings reads Robolectric's clock
	@Test
	@Config(instrumentedPackages = "net.ixletro.android.tasker")
	public void calibrationSetsTheRadiusFromFourSecondsOfReadings() {
		final SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Registering the sensor on the shadow is what makes an accelerometer exist;
		// noAccelerometerIsAnError leaves this step out.
		shadowOf(sm).addSensor(accelerometer);
		final Settings s = open();
		click(s, R.id.button_gesture_calibrate);
		assertEquals("#1182", toast());
		assertTrue(shadowOf(sm).hasListener(s));
		// Orientation is pinned while calibration runs and goes back to the user's choice when it
		// ends.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, s.getRequestedOrientation());

		shadowOf(sm).sendSensorEventToListeners(reading(accelerometer, 2, -14, 9));
		assertTrue(shadowOf(sm).hasListener(s));
		// Just past four seconds, so the next reading is the one that ends calibration.
		ShadowSystemClock.advanceBy(Duration.ofMillis(4100));
		shadowOf(sm).sendSensorEventToListeners(reading(accelerometer, 1, 1, 1));
		assertFalse(shadowOf(sm).hasListener(s));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, s.getRequestedOrientation());
		assertEquals("3.5", text(s, R.id.gesture_match_radius_edit));
		// The expected 14 is the largest magnitude among the readings sent, the -14 of the first
		// one.
		assertEquals(14f, prefs().getFloat("accMax", 0), 0);
		assertEquals("#104", toast());
		// Only bit 2 of the change flags is checked.
		assertEquals(2, Settings.getChangeFlags() & 2);
	}

	@Test
	public void noAccelerometerIsAnError() {
		final Settings s = open();
		click(s, R.id.button_gesture_calibrate);
		assertEquals("#155 #11", toast());
	}

	@Test
	public void helpButtonsShowTheirTitleAndPage() {
		final Settings s = open();
		click(s, R.id.button_wifi_check_time_help);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("#325", shadowOf(dialog).getTitle());
		assertEquals("#1502", shadowOf(dialog).getMessage());
	}
}
