/*
 * Only afterTextChanged acts, calling Settings.flagMonitorRestart(0) once per change. Changes made
 * by code count as well as typing, and the constructor argument is not kept.
 */
package net.ixletro.android.tasker;

import android.text.Editable;
import android.text.TextWatcher;

// A changed time field means the monitor must restart.
public class TimeEditWatcher implements TextWatcher {

	public TimeEditWatcher(Settings settings) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		Settings.flagMonitorRestart(0);
	}
}
