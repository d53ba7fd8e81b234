/*
 * The settings are applied right after super.onCreate, so a subclass gets them as soon as it calls
 * super.onCreate.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's base activity. Every screen takes the stored orientation and status bar choice from
 * here.
 */
public class MyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Settings.applyOrientation(this);
		Settings.applyStatusBarVisibility(this);
	}
}
