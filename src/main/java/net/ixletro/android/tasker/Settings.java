/*
 * Runs the app's settings screen: four tabbed pages in a ViewPager, whose widgets are bound and
 * filled from the shared preferences and written back after validation. onCreate builds the pager
 * and tabs, snapshots every preference into a Bundle and resets the static changeFlags bit set.
 * The bind methods fill the view fields and the restore methods load stored values into them; both
 * must run before onClick, onItemSelected or saveSettings touch those fields. Widget callbacks OR
 * bits into changeFlags, which callers read through getChangeFlags after the screen closes. The
 * static helpers read or change single preferences for other parts of the app.
 */
package net.ixletro.android.tasker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The activity is its own listener: it is passed as the seek bar, click and sensor listener in the
 * bind methods and during gesture calibration, and it handles item selection by spinner id in
 * onItemSelected.
 */
public class Settings extends MyActivity implements
		AdapterView.OnItemSelectedListener,
		SensorEventListener, 
		SeekBar.OnSeekBarChangeListener, android.view.View.OnClickListener {
	
	/**
	 * Label codes for the status bar spinner, turned into strings by bindUiViews. Only the spinner
	 * position is stored under "hideStatusBar", and applyStatusBarVisibility reads positions 1, 2
	 * and 3.
	 */
	static final int hideStatusBarCodes[] = new int[] { 1133, 1707, 254, 1068 };
	/**
	 * Label codes for the drag mode spinner. The selected position, not the code, is stored under
	 * "dragMode".
	 */
	static final int dragModeCodes[] = new int[]		{  842,  788, 880,  704 };

	/**
	 * Its length sets how many tabs onCreate creates.
	 */
	private static final int[] tabLayoutIds = new int[] { 
		R.id.tab_one_layout, R.id.tab_two_layout, R.id.tab_three_layout, R.id.tab_four_layout };

	
	/**
	 * Page layouts, one per tab.
	 */
	static final int[] settingsLayouts = new int[] {
		R.layout.settings_ui, R.layout.settings_monitor, 
		R.layout.settings_action, R.layout.settings_misc };

	/**
	 * Tab title codes, read by tab index in onCreate, so this array must be at least as long as
	 * tabLayoutIds.
	 */
	private static final int[] tabTitleIds = new int[] { 
		824, 1631, 1500, 490 };
	
	// bit flags recording which kinds of settings were changed, read via getChangeFlags()
	static int changeFlags = 0;	
	
	/**
	 * Bits set during a session: 1 profile text size, 2 monitor-related, 4 logging and debug
	 * boxes, 8 the "pen" box, 0x10 language, 0x20 orientation, 0x40 change tracking, 0x80 theme,
	 * 0x100 beginner mode, 0x200 drag mode.
	 */
	public static final int getChangeFlags() {
		return changeFlags;
	}

	/**
	 * Parallel to checkBoxDefaults and checkBoxPrefKeys: entry i of all three describes one
	 * setting. onClick and saveSettings address boxes by fixed index (0, 2, 3, 4, 8, 9, 14, 17,
	 * 21), so inserting or reordering entries changes which setting those branches act on.
	 */
	private static final int checkBoxIds[] = {
		R.id.extra_logging_checkbox,
		R.id.docs_online_checkbox,
		R.id.debugsd_checkbox,
		R.id.logging_enable_checkbox,
		R.id.monitor_fore_checkbox, 
		R.id.workaround_checkbox, 
		R.id.wakeup_checkbox, 
		R.id.toast_enable_checkbox, 
		R.id.tips_checkbox, 
		R.id.lock_all_checkbox,
		R.id.haptic_checkbox,
		R.id.allow_ext_checkbox,
		R.id.ask_profile_checkbox,
		R.id.animations_checkbox,
		R.id.show_enable_checkbox,
		R.id.confirm_context_and_task_deletes_checkbox,
		R.id.confirm_profile_deletes_checkbox,
		R.id.beginner_mode_checkbox,
		R.id.factory_external_cache_checkbox,
		R.id.save_memory_checkbox,
		R.id.new_cell_api_checkbox,
		R.id.monitor_not_actions_checkbox
	};

	/**
	 * Used by restoreCheckBoxes when a key is absent. The entries for "aExt", "anm", "saveMemory",
	 * "newCellApi" and "notactions" match the defaults used by the static readers for those keys.
	 */
	private static final boolean checkBoxDefaults[] = {
		false,
		false,
		false,
		false,
		true,
		false,
		false,
		true,
		true,
		false,
		true,
		false,
		false,
		true,
		true,
		true,
		true, 
		false,
		false,
		true,
		false,
		true
	};
	
	/**
	 * Preference keys written by saveSettings and read by restoreCheckBoxes, indexed like
	 * checkBoxIds.
	 */
	private static final String checkBoxPrefKeys[] = {
		"leEnle", 
		"avo", 
		"dsd", 
		"lEnable", 
		"mFn",
		"workForLoc",
		"wakeForLoc",
		"tEnable",
		"tpEn",
		"lae",			// lock all enable
		"sHapt",
		"aExt",
		"apn",
		"anm",
		"pen",
		"lPEna",
		"lPdta",
		"beginnerMode", 
		"fExtCache",
		"saveMemory",
		"newCellApi",
		"notactions"
	};

	/**
	 * Views that applyDividerColor paints with the theme's divider color. A view missing from the
	 * loaded pages is skipped.
	 */
	private static final int[] dividerIds = new int[] { 
		R.id.settings_divider_lock, 
		R.id.settings_divider_localization, 
		R.id.settings_divider_ui_profile_list_view,
		R.id.settings_divider_ui_general,
		R.id.settings_divider_monitor_general,
		R.id.settings_divider_screen_off,
		R.id.settings_divider_screen_off_or_on,
		R.id.settings_divider_screen_on,
		R.id.settings_divider_gestures,
		R.id.settings_divider_debug,
		R.id.settings_divider_factory,
	};	

	/**
	 * Made visible only when FactoryMode reports availability; see bindActionViews.
	 */
	private static final int[] factoryDividerIds = new int[] { 
		R.id.settings_divider_factory, R.id.factory_external_cache_layout };
	
	// views hidden while beginner mode is on
	static final int[] hideableLayoutIds = new int[] { 
		R.id.ask_profile_layout,
		R.id.confirm_context_and_task_deletes_layout,
		R.id.confirm_profile_deletes_layout,
		R.id.orientation_layout,
		R.id.hide_status_bar_layout,
		R.id.show_enable_layout,
		R.id.auto_collapse_layout,
		R.id.settings_divider_lock,
		R.id.lock_code_layout,
		R.id.lock_all_layout,
		R.id.settings_divider_screen_on,
		R.id.settings_divider_screen_off_or_on,
		R.id.launch_check_time_layout,
		R.id.custom_not_task_layout, 
		R.id.wifi_check_time_layout, 
		R.id.bt_check_time_layout, 
		R.id.gps_check_time_layout, 
		R.id.loc_check_time_layout, 
		R.id.gps_check_timeout_layout,
		R.id.off_check_time_layout,
		R.id.off_check_timeout_layout,
		R.id.wifi_check_timeout_layout,
		R.id.bt_check_timeout_layout,
		R.id.gesture_match_sample_rate_initial_layout,
		R.id.gesture_match_radius_layout,
		R.id.gesture_match_reset_time_layout,
		R.id.orientation_state_sensitivity_layout,
		R.id.widget_priority_layout,
		R.id.max_tasks_layout,
		R.id.change_track_layout, 
		R.id.debugsd_layout, 
		R.id.logging_enable_layout,
		R.id.extra_loggin_layout
	};

	/**
	 * Entry i supplies the text for the view at labelIds[i] through setLabelTexts, so both arrays
	 * must stay in the same order.
	 */
	private static final int[] labelStringIds = new int[] {
		1557, 1399,
		32, 580, 580, 539, 1899, 1664, 1052, 753, R.string.app_factory_name, 1052, 1893, 519, 
		358, 1075, 421, 197, 482, 479, 973, 859, 1798, 972, 677, 1520,
		14, 1423, 318, 
		1198, 1518, 
		1776, 712, 822, 1188, 721, 1853, 697,
		325, 1129, 
		1569, 
		59, 711, 120, 1449, 666, 716,
		1084, 943, 1585,
		499, 1901, 1079, 1417, 216, 832, 1201,
		78,
		609, 1134, 426,
		331, 1922, 1164, 684, 3, 415, 341,
		369, 372, 77,
		664
	};

	/**
	 * Label and divider views whose text setLabelTexts fills. Ids not found in the given scroll
	 * view are skipped.
	 */
	private static final int[] labelIds = new int[] {
		R.id.settings_divider_lock,
		R.id.settings_divider_localization, 
		R.id.settings_divider_ui_profile_list_view, 
		R.id.settings_divider_ui_general,
		R.id.settings_divider_monitor_general,
		R.id.settings_divider_screen_off_or_on, 
		R.id.settings_divider_screen_off,
		R.id.settings_divider_screen_on,
		R.id.settings_divider_gestures,
		R.id.settings_divider_debug,
		R.id.settings_divider_factory,
		R.id.settings_accel_when_off_label, 
		R.id.settings_prox_when_off_label, 
		R.id.settings_light_when_off_label,
		R.id.settings_magnet_when_off_label,
		R.id.settings_pressure_when_off_label,
		R.id.settings_step_when_off_label,
		R.id.settings_temp_when_off_label,
		R.id.settings_humidity_when_off_label,
		R.id.settings_profile_textsize_label,
		R.id.settings_show_enable_label,
		R.id.settings_ask_profile_label,
		R.id.settings_confirm_context_and_task_deletes_label,
		R.id.settings_confirm_profile_deletes_label,
		R.id.settings_auto_collapse_label,
		R.id.settings_animations_label,
		R.id.settings_haptic_label,
		R.id.settings_tips_label,
		R.id.settings_orientation_label, 
		R.id.settings_orientation_state_sensitivity_label, 
		R.id.settings_lock_code_label, 
		R.id.settings_lock_all_label,
		R.id.settings_lang_label, 
		R.id.settings_monitor_fore_label,
		R.id.settings_monitor_trans_label,
		R.id.settings_custom_pulldown_label,
		R.id.settings_launch_check_time_label,
		R.id.settings_custom_not_task_label, 
		R.id.settings_wifi_check_time_label, 
		R.id.settings_bt_check_time_label, 
		R.id.settings_gps_check_time_label, 
		R.id.settings_loc_check_time_label, 
		R.id.settings_gps_check_timeout_label, 
		R.id.settings_off_check_time_label, 
		R.id.settings_off_check_timeout_label, 
		R.id.settings_wifi_check_timeout_label, 
		R.id.settings_bt_check_timeout_label, 
		R.id.settings_gesture_match_sample_rate_initial_label,
		R.id.settings_gesture_match_radius_label,
		R.id.settings_gesture_match_reset_time_label,
		R.id.settings_iterations_label, 
		R.id.settings_algorithm_label, 
		R.id.settings_focus_time_label,
		R.id.settings_widget_priority_label,
		R.id.settings_workaround_label, 
		R.id.settings_wakeup_label, 
		R.id.settings_toast_enable_label, 
		R.id.settings_max_tasks_label,
		R.id.settings_update_check_label, 
		R.id.settings_allow_ext_label, 
		R.id.settings_docs_online_label, 
		R.id.settings_extra_logging_label,
		R.id.settings_debugsd_label,
		R.id.settings_change_track_label,
		R.id.settings_logging_enable_label,
		R.id.settings_hide_status_bar_label,
		R.id.settings_drag_mode_label,
		R.id.theme_label,
		R.id.settings_beginner_mode_label,
		R.id.settings_factory_external_cache_label,
		R.id.settings_save_memory_label,
		R.id.settings_new_cell_api_label
	};						

	/**
	 * Checked in order by the first pass of saveSettings. editLabelStringIds[i] names field i in
	 * the error message, so the two arrays must stay aligned.
	 */
	private static final int[] editIds = new int[] { 
		R.id.iterations_edit, 
		R.id.focus_time_edit, 
		R.id.launch_check_time_edit, 
		R.id.loc_check_time_edit, 
		R.id.gps_check_time_edit, 
		R.id.gps_check_timeout_edit, 
		R.id.wifi_check_time_edit, 
		R.id.wifi_check_timeout_edit, 
		R.id.bt_check_time_edit, 
		R.id.bt_check_timeout_edit, 
		R.id.off_check_time_edit,
		R.id.off_check_timeout_edit,
		R.id.gesture_match_radius_edit,
		R.id.gesture_match_sample_rate_initial_edit,
		R.id.gesture_match_reset_time_edit,
	};

	/**
	 * Field names for the validation errors, indexed like editIds.
	 */
	private static final int editLabelStringIds[] = new int[] {
		499, 1079, 1853, 59, 1569, 711, 325, 666, 1129, 716,
		120,
		1449, 943, 1084, 1585
	};

	/**
	 * Help title codes, aligned with helpButtonIds and helpPageIds. onClick uses the button's
	 * index into helpButtonIds to pick the entry.
	 */
	private static final int[] helpTitleIds = new int[] { 
		1052, 1893, 519,
		358, 1075, 421, 197, 482,
		943, 1084, 1585,
		1853,
		697,
		1518,
		499, 59, 1569, 711, 325, 666, 1129, 716, 120, 1449,
		684, 331, 1922, 822, 721, 1188, 216, 832, 1201,
		1134, 677, 1901, 609, 1417, 78, 1079,
		1776, 1164, 1198, 372,
		77,
		664
	};

	/**
	 * Help buttons wired by bindHelpButtons. Index i here selects helpTitleIds[i] and
	 * helpPageIds[i].
	 */
	private static final int[] helpButtonIds = new int[] {
		R.id.button_accel_when_off_help, 
		R.id.button_prox_when_off_help, 
		R.id.button_light_when_off_help, 
		R.id.button_magnet_when_off_help, 
		R.id.button_pressure_when_off_help, 
		R.id.button_step_when_off_help, 
		R.id.button_temp_when_off_help, 
		R.id.button_humidity_when_off_help, 
		R.id.button_gesture_match_radius_help,
		R.id.button_gesture_match_sample_rate_initial_help,
		R.id.button_gesture_match_reset_time_help,
		R.id.button_launch_check_time_help, 
		R.id.button_custom_not_task_help,
		R.id.button_lock_code_help,
		R.id.button_iterations_help,
		R.id.button_loc_check_time_help, 
		R.id.button_gps_check_time_help, 
		R.id.button_gps_check_timeout_help, 
		R.id.button_wifi_check_time_help, 
		R.id.button_wifi_check_timeout_help, 
		R.id.button_bt_check_time_help, 
		R.id.button_bt_check_timeout_help, 
		R.id.button_off_check_time_help,
		R.id.button_off_check_timeout_help,
		R.id.button_logging_enable_help,
		R.id.button_extra_logging_help,
		R.id.button_debugsd_help,
		R.id.button_monitor_fore_help, 
		R.id.button_custom_pulldown_help,
		R.id.button_monitor_trans_help,
		R.id.button_workaround_help, 
		R.id.button_wakeup_help, 
		R.id.button_toast_enable_help,
		R.id.button_allow_ext_help,
		R.id.button_auto_collapse_help,
		R.id.button_algorithm_help,
		R.id.button_update_check_help,
		R.id.button_widget_priority_help,
		R.id.button_max_tasks_help,
		R.id.button_focus_time_help,
		R.id.button_lock_all_help,
		R.id.button_change_track_help,
		R.id.button_ori_sensitivity_help,
		R.id.button_factory_external_cache_help,
		R.id.button_save_memory_help,
		R.id.button_new_cell_api_help
	};

	/**
	 * Help page codes aligned with helpButtonIds. onCreate compares the two lengths and finishes
	 * the activity if they differ.
	 */
	private static final int[] helpPageIds = new int[] {
		513, 682, 1956,
		239, 1371, 1373, 544, 1858,
		1263, 1257, 220,
		314,

		1959,

		150, 458, 1235, 892, 237, 
		
		1502, 1288, 1778, 524, 1461, 128, 
		1524, 338, 403, 1098, 489, 1122,   
		 1128, 628, 1533, 401, 1413,

		1332,
		406,
		1381,
		1846, 1117, 34,
		1057, 1194, 1144, 327, 718,
	};

	TextView profileTextSizeValue;
	TextView autoCollapseValue;

	/**
	 * Its items come from string array 28. saveSettings stores the string at the selected index,
	 * not the index.
	 */
	private Spinner algorithmSpinner; 
	Spinner customPulldownSpinner; 
	
	Spinner langSpinner; 
	Spinner orientationSpinner;
	private Spinner oriSensitivitySpinner;
	Spinner hideStatusBarSpinner;
	Spinner dragModeSpinner;
	/**
	 * One spinner per sensor with the four labels from getYesNoLabels. Positions are stored under
	 * the "...WhenOff" keys.
	 */
	private Spinner pressureWhenOffSpinner, tempWhenOffSpinner, humidityWhenOffSpinner, 
		lightWhenOffSpinner, magnetWhenOffSpinner, proxWhenOffSpinner, accelWhenOffSpinner, 
		stepWhenOffSpinner;
	Spinner themeSpinner;
	
	private Spinner updateCheckSpinner;
	Spinner changeTrackSpinner;
	
	private EditText launchCheckTimeEdit;
	EditText lockCodeEdit;
	private EditText focusTimeEdit;
	private EditText iterationsEdit;
	private EditText locCheckTimeEdit, offCheckTimeEdit, offCheckTimeoutEdit, gpsCheckTimeEdit, gpsCheckTimeoutEdit, 
		wifiCheckTimeEdit, btCheckTimeEdit, btCheckTimeoutEdit, wifiCheckTimeoutEdit; 
	
	private EditText gestureRadiusEdit;
	private EditText gestureSampleRateEdit;
	private EditText gestureResetTimeEdit;

	/**
	 * Hosts the four settings pages; built in onCreate and cleared in onDestroy.
	 */
	private ViewPager pager;
	private SettingsPagerAdapter pagerAdapter;	
		
    /**
     * Snapshot of all preferences taken in onCreate. Menu item 3 writes it back to undo every
     * change made on this screen.
     */
    private Bundle initialPrefs = null;
    /**
     * Receiver and progress dialog for a documentation download started from onClick. Both are
     * released together by releaseReceiverAndDialog.
     */
    private BroadcastReceiver receiver = null;
    private ProgressDialog progressDialog = null;
    /**
     * Three slots, matching the three preference keys from getCustomNotTaskKey.
     */
    EditText customNotTaskEdits[] = new EditText[3];
    
    /**
     * timeEditIds lists the numeric fields that addTextWatchers attaches a TimeEditWatcher to.
     */
    private int[] 
        customNotTaskEditIds = new int[] { 
           R.id.custom_not_task_one_edit, R.id.custom_not_task_two_edit, R.id.custom_not_task_three_edit },
        customNotTaskChooseIds = new int[] {
           R.id.custom_not_task_one_choose, R.id.custom_not_task_two_choose, R.id.custom_not_task_three_choose },
        timeEditIds = new int[] { R.id.launch_check_time_edit,
           R.id.bt_check_time_edit, R.id.wifi_check_time_edit, R.id.gps_check_time_edit,
           R.id.loc_check_time_edit, R.id.gps_check_timeout_edit, R.id.off_check_time_edit,
           R.id.off_check_timeout_edit, R.id.wifi_check_timeout_edit, R.id.bt_check_timeout_edit,
           R.id.gesture_match_radius_edit, R.id.gesture_match_reset_time_edit, R.id.gesture_match_sample_rate_initial_edit };

    /**
     * Filled by bindCheckBoxes. A slot stays null when its box is not in the scanned view.
     */
    private CheckBox checkBoxes[] = new CheckBox[checkBoxIds.length];
    
    /**
     * Filled by collectHideableViews in the same order as hideableLayoutIds. onClick hides or
     * shows all of them when beginner mode changes.
     */
    View hideableViews[] = new View[hideableLayoutIds.length];
  
	/**
	 * Starting selections. onItemSelected compares each new position with these to decide whether
	 * to set a change bit and show a tip.
	 */
	int initialOrientation,
		initialLangIndex,
		initialChangeTrackIndex, 
		initialCustomPulldownIndex,
		initialDragModeIndex, initialThemeIndex;
	
	Button langDownloadButton;
	Button gestureCalibrateButton;
	ImageView notIcon;
	/**
	 * Name of a drawable resource. restoreEditTexts resolves it with getIdentifier, and
	 * saveSettings stores it under "cust_notification".
	 */
	String customNotification;
	/**
	 * True once a lock code exists at startup. While it is false, saving a non-empty code opens a
	 * confirmation dialog instead of finishing.
	 */
	boolean customNameSet;
	
	SeekBar profileTextSizeSeeker;
	SeekBar autoCollapseSeeker;
	private SeekBar maxTasksSeeker;
	private SeekBar widgetPrioritySeeker;
	private TextView widgetPriorityValue;
	private TextView maxTasksValue;

	/**
	 * The app preferences, fetched in onCreate. The bind and restore methods and saveSettings all
	 * depend on it being set.
	 */
	SharedPreferences prefs;

	/**
	 * Marks a monitor restart by setting bit 2 and returns the combined flags after the change.
	 */
	static int flagMonitorRestart(int ignored) {
		return changeFlags |= 2;
	}

    /**
     * Returns the task name stored in slot index 0 to 2, or null when that slot was never saved.
     */
    public static String getCustomNotTask(Context ctx, int index) {
        final SharedPreferences prefs = Util.getPrefs(ctx);
        final String key = getCustomNotTaskKey(index);
        return prefs.getString(key, null);
    }

    /**
     * Maps slot 0, 1 or 2 to its key. Any other index is logged and falls back to the third slot's
     * key instead of failing.
     */
    private static String getCustomNotTaskKey(int index) {
        final String key;
        switch (index) {
        case 0: 
            key = "custntaskone"; 
            break;
        case 1: 
            key = "custntasktwo"; 
            break;
        case 2: 
            key = "custntaskthree"; 
            break;
        default: 
            Logger.error("Settings", "gmnctk: bad index: " + index); 
            key = "custntaskthree";
            break;
        }
        return key;
    }

    public static boolean isNotActionsEnabled (Context ctx) {
        final SharedPreferences prefs = Util.getPrefs(ctx);
        return prefs.getBoolean("notactions", true);
    }
    /**
     * Renames a task in every custom notification slot that holds oldTask and commits each match
     * on its own. oldTask must be non-null because equals is called on it; empty slots return null
     * and never match.
     */
    public static void updateCustomNotTask(Context ctx, String oldTask, String newTask) {
        for (int i=0; i<3; i++) {
            final String oldTaskValue = getCustomNotTask(ctx, i);
            if (oldTask.equals(oldTaskValue)) {
                final String key = getCustomNotTaskKey(i);
                Util.getPrefs(ctx).edit().putString(key, newTask).commit();
            }
        }
    }
      
    /**
     * Reads the boolean, using defStatus when absent, and commits its negation. Example: key
     * absent with defStatus true stores false.
     */
    public static void togglePref(Context ctx, String key, boolean defStatus) {
        final SharedPreferences prefs = Util.getPrefs(ctx);
        final boolean current = prefs.getBoolean(key, defStatus);
        final boolean newValue = !current;
        prefs.edit().putBoolean(key, newValue).commit();
    }
    
    /**
     * One-time conversion of the int under "ipn" in prefs, guarded by the "ipnu" marker in
     * markerPrefs. The marker is written even when prefs has no "ipn", so an already converted
     * value is never converted twice.
     */
    public static void migrateIpn(SharedPreferences prefs, SharedPreferences markerPrefs) {
        if (!markerPrefs.contains("ipnu")) { 
            if (prefs.contains("ipn")) { 
                final int migratedIpn = IpnConverter.convert(prefs.getInt("ipn", 0));
                prefs.edit().putInt("ipn", migratedIpn).commit();
            }
            markerPrefs.edit().putBoolean("ipnu", true).commit();
        }       
    }

    /**
     * Lists every task returned for -2 in alphabetical order, or shows message 251 when there are
     * none. The last chosen task id under "lTsk" is preselected only when the list has more than
     * one entry. The chosen task goes to target through TaskChosenListener.
     */
    static void showTaskChooser(Settings settings, View anchor, EditText target) {
        Logger.debug("Settings", "have anch " + (anchor != null));
        final PopupList chooser = new PopupList(settings, anchor);
        final ArrayList<TaskInfo> tasks = Data.getCurrent(settings).getTasks(-2, SortOrder.Alpha);
        if (tasks.size() == 0) {
            Util.showMessage(settings, 251);
        } else {
            for (TaskInfo task : tasks) {
                chooser.addItem(task.getIcon(), task.getName(), task.getId(), PopupIconPos.Bottom);
            }
            if (chooser.getItemCount() > 1) {
                chooser.select(settings.prefs.getInt("lTsk", -1), true, true);
            }
            chooser.setListener(new TaskChosenListener(settings, target))
                    .setEllipsize(TextUtils.TruncateAt.MIDDLE)
                    .show();
        }
    }

    /**
     * Binds the spinners, seek bars and lock code field of the UI page. Text size progress runs 0
     * to 32 and is shown and stored with 8 added, so the size range is 8 to 40; auto collapse runs
     * 0 to 6.
     */
    static void bindUiViews(Settings settings, ScrollView scrollView) {
        settings.langDownloadButton = (Button) settings.findViewById(R.id.button_lang_download);
        settings.langDownloadButton.setOnClickListener(settings);

        settings.autoCollapseSeeker = (SeekBar) settings.findViewById(R.id.auto_collapse_seeker);
        settings.autoCollapseSeeker.setMax(6);
        settings.autoCollapseSeeker.setOnSeekBarChangeListener(settings);
        settings.autoCollapseValue = (TextView) settings.findViewById(R.id.auto_collapse_value);

        settings.profileTextSizeSeeker = (SeekBar) settings.findViewById(R.id.profile_textsize_seeker);
        settings.profileTextSizeSeeker.setMax(32);
        settings.profileTextSizeSeeker.setOnSeekBarChangeListener(settings);
        settings.profileTextSizeValue = (TextView) settings.findViewById(R.id.profile_textsize_value);

        settings.langSpinner = (Spinner) settings.findViewById(R.id.lang_spinner);
        settings.langSpinner.setAdapter(Util.makeAdapter(settings, 2));

        settings.orientationSpinner = (Spinner) settings.findViewById(R.id.orientation_spinner);
        settings.orientationSpinner.setAdapter(Util.makeAdapter(settings, 78));

        settings.hideStatusBarSpinner = (Spinner) settings.findViewById(R.id.hide_status_bar_spinner);
        settings.hideStatusBarSpinner.setAdapter(
                Util.makeStringAdapter(settings, ResUtil.getStrings(settings.getResources(), hideStatusBarCodes)));

        settings.dragModeSpinner = (Spinner) settings.findViewById(R.id.drag_mode_spinner);
        settings.dragModeSpinner.setAdapter(
                Util.makeStringAdapter(settings, ResUtil.getStrings(settings.getResources(), dragModeCodes)));

        settings.themeSpinner = (Spinner) settings.findViewById(R.id.theme_spinner);
        settings.themeSpinner.setAdapter(Util.makeStringAdapter(settings, Themes.getThemeNames(settings)));

        settings.lockCodeEdit = (EditText) settings.findViewById(R.id.lock_code_edit);
    }

	/**
	 * Shows or hides the block that depends on the "notactions" box.
	 */
	private void setMonitorNotActionsVisible(boolean value) {
	    findViewById(R.id.monitor_not_actions_content).setVisibility(value ? View.VISIBLE : View.GONE);
    }
    
    public static boolean isAllowExt(Context context) {
        return Util.getPrefs(context).getBoolean("aExt", false);
    }
    
    public static boolean isBeginnerMode(SharedPreferences prefs) {
        return prefs.getBoolean("beginnerMode", false);  
    }
    
    /**
     * Copies each preference into the bundle by its runtime type. Values of any other type, such
     * as string sets, are logged and left out, so the snapshot restored by menu item 3 lacks them.
     */
    private static boolean copyPrefsToBundle(SharedPreferences prefs,
            Bundle bundle) {
        final Map<String,?> all = prefs.getAll();
        for (Map.Entry<String,?> e : all.entrySet()) {
            final Object val = e.getValue();
            final String key = e.getKey();
            
            if (val instanceof Boolean) { 
                bundle.putBoolean(key, ((Boolean) val));
            } else if (val instanceof Float) { 
                bundle.putFloat(key, ((Float) val));
            } else if (val instanceof Integer) { 
                bundle.putInt(key, ((Integer) val));
            } else if (val instanceof Long) { 
                bundle.putLong(key, ((Long) val));
            } else if (val instanceof String) { 
                bundle.putString(key, (String) val);
            } else {
                Logger.error("Settings", "unhandled type set:string");
            }
        }
        return false;
    }

    static boolean setCustomNameSet(Settings settings, boolean value) {
        settings.customNameSet = true;
        return true;
    }

    /**
     * Resolves four codes, two string resources and two numeric codes, into the labels of the
     * per-sensor spinners, giving positions 0 to 3. restoreEditTexts uses 1 or 2 as defaults.
     */
    public static String[] getYesNoLabels(Resources res) {
        final int[] ids = new int[] { 
                R.string.button_label_no, 153, R.string.button_label_yes, 771 };
        return ResUtil.getStrings(res, ids);
    } 
  
	/**
	 * Maps the stored "uiori" spinner position to a requested orientation: 1 gives portrait, 2
	 * landscape, and 0 or any other value follows the user setting.
	 */
	public static void applyOrientation(Activity act) {
		final int ori = Util.getPrefs(act).getInt("uiori", 0);
		final int oriValue;
		switch (ori) {
		case 1:
			oriValue = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case 2:
			oriValue = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		default:
			oriValue = ActivityInfo.SCREEN_ORIENTATION_USER;
			break;
		}
		act.setRequestedOrientation(oriValue);
	}

	/**
	 * Mode 3 always goes fullscreen, mode 1 only in the two scene editors, mode 2 only in
	 * landscape, and 0 never. A missing key counts as 1. The flag is only ever set here, never
	 * cleared.
	 */
	public static void applyStatusBarVisibility(Activity act) {
		final int mode = Util.getPrefs(act).getInt("hideStatusBar", 1);
		if (mode == 3
				|| mode == 1 && (act.getClass() == SceneEdit.class || act.getClass() == SceneEditElement.class)
				|| mode == 2 && Util.isLandscape(act)) {
			// fullscreen
			act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * The counter advances even when a view is missing, so slot i always matches
	 * hideableLayoutIds[i] and missing views leave null slots.
	 */
	static void collectHideableViews(Settings settings, ScrollView scrollView) {
		int i = 0;
		for (int id : hideableLayoutIds) {
			View view = scrollView.findViewById(id);
			if (view != null)
				settings.hideableViews[i] = view;
			i++;
		}
	}
    
    public static boolean isSaveMemory(Context context) {
        return Util.getPrefs(context).getBoolean("saveMemory", true);
    }

    public static boolean isAnimationsEnabled(Context context) {
        return Util.getPrefs(context).getBoolean("anm", true);
    }
	
	public static boolean isNewCellApi(Context context) {
	    return Util.getPrefs(context).getBoolean("newCellApi", false);
    }
	
	// returns true only when the settings were saved and the activity finished
	final boolean saveSettings() {
        // Every put goes into this one editor, and commit happens only when no check failed, so a
        // single invalid group discards all changes.
        final SharedPreferences.Editor editor = prefs.edit();
        
		boolean error = false;
		// First pass: each listed field must be non-empty and parse as a number. It stops at the
		// first bad field and names it in the error.
		for (int i=0; i<editIds.length; i++) {
			final int id = editIds[i];
			final EditText et = (EditText) findViewById(id); 
			final String etText = Util.getText(et);
			if (etText.length() == 0) {
				Util.showError(this, 1635, ResUtil.getString(this, editLabelStringIds[i]));
				error = true;
				break;
			}
			final Double d = Util.parseDouble(etText);
			// Zero or a negative value is rejected everywhere except the focus time field.
			// Example: "0" fails for launch check time but passes for focus time; "abc" parses to
			// null and fails for any field.
			if (d == null || d <= 0.0 && id != R.id.focus_time_edit) {
				Util.showError(this, 256, ResUtil.getString(this, editLabelStringIds[i]));
				error = true;
				break;
			}
		}
		
		if (!error) {
			for (int i=0; i<3; i++) {
				editor.putString(getCustomNotTaskKey(i), Util.getText(customNotTaskEdits[i]));
			}
			
			// The launch check period must be at least 100.
			final long launchCheckPeriod = new Long(Util.getText(launchCheckTimeEdit));
	    	if (launchCheckPeriod < 100) {
	    		Util.showError(this, 1274);
	    		error = true;
	    	} else {
	    		editor.putLong("lperiod", launchCheckPeriod);
	    	}

	    	
	    	// The wifi, bluetooth and off-check values are checked as one chain. Only the first
	    	// failing rule is reported, and the six values are stored only when all of them pass.
	    	final long wifiCheckPeriod = new Long(Util.getText(wifiCheckTimeEdit));
	    	final long wifiCheckTimeout = new Long(Util.getText(wifiCheckTimeoutEdit));
	    
	    	final long btCheckPeriod = new Long(Util.getText(btCheckTimeEdit));
	    	final long btCheckTimeout = new Long(Util.getText(btCheckTimeoutEdit));
	    	final long offCheckTimeout = new Long(Util.getText(offCheckTimeoutEdit));
	    	long offCheckPeriod = new Long(Util.getText(offCheckTimeEdit));

	    	// min 25sec, timeouts at least 15sec less than their period and the off check timeout,
	    	// off check timeout at least 5sec less than the off check period
	    	
	    	if (wifiCheckPeriod < 25) {
	    		Util.showMessageText(this, ResUtil.getString(this, 1642) + " 25");
	    		error = true;
	    	} else if (wifiCheckTimeout > wifiCheckPeriod - 15) { 
	    		Util.showError(this, 1579);
	    		error = true;
	    	} else if (wifiCheckTimeout > offCheckTimeout - 15) { 
	    		Util.showError(this, 459);
	    		error = true;
	    	} else if (btCheckPeriod < 25) {
	    		Util.showError(this, 1692, 25L);
	    		error = true;
	    	} else if (btCheckTimeout > btCheckPeriod - 15 ) { 
	    		Util.showError(this, 1246);
	    		error = true;
	    	} else if (btCheckTimeout > offCheckTimeout - 15) { 
	    		Util.showError(this, 692);
	    		error = true;
	    	} else if (offCheckTimeout > offCheckPeriod - 5) { 
	    		Util.showError(this, 51);
	    		error = true;
	    	} else if (offCheckPeriod < 25) {
	    		Util.showMessageText(this, ResUtil.getString(this, 1615) + " 25");
	    		error = true;
	    	} else if (offCheckPeriod < 25) {
	    		Util.showMessageText(this, ResUtil.getString(this, 1615) + " 25");
	    		error = true;
	    	} else {	    		    	
	    		editor.putLong("sows", offCheckTimeout);
	    		editor.putLong("wfpiod", wifiCheckPeriod);
	    		editor.putLong("wip", wifiCheckTimeout);
	    		editor.putLong("btpiod", btCheckPeriod);
	    		editor.putLong("bttp", btCheckTimeout);
	    		editor.putLong("lfdd", offCheckPeriod);
	    	}

	    	final long gpsCheckPeriod = new Long(Util.getText(gpsCheckTimeEdit));
	    	final long gpsCheckTimeout = new Long(Util.getText(gpsCheckTimeoutEdit));
	    	// The GPS timeout must be strictly below its period; the defaults 120 and 90 pass.
	    	if (gpsCheckTimeout >= gpsCheckPeriod) {
	    		Util.showError(this, 1286);
	    		error = true;
	    	} else {
	    		editor.putLong("guped", gpsCheckPeriod);
	    		editor.putLong("gupt", gpsCheckTimeout);
	    	}
	    	
	    	final String lockCode = Util.getText(lockCodeEdit);			
	    	// Index 9 is the lock-all box ("lae"). Locking everything requires a non-empty lock
	    	// code.
	    	final boolean lockAll = checkBoxes[9].isChecked();
	    	
	    	if (lockCode.length() == 0 && lockAll) {
	    		Util.showError(this, 1758);
	    		error = true;
	    	} else {
		    	editor.putBoolean("lae", lockAll);
		    	editor.putString("lcD", lockCode);
	    	}

	    	final float gestureMatchRadius = new Float(Util.getText(gestureRadiusEdit));
	    	editor.putFloat("accMR", gestureMatchRadius);
	    	
            final long gestureMatchSampleRate = new Long(Util.getText(gestureSampleRateEdit));
            editor.putLong("acMSr", gestureMatchSampleRate);
	    	
            final long gestureMatchResetTime = new Long(Util.getText(gestureResetTimeEdit));
            editor.putLong("acrmd", gestureMatchResetTime);

	    	final long locationCheckPeriod = new Long(Util.getText(locCheckTimeEdit));
	    	editor.putLong("luped", locationCheckPeriod);
            
	    	final int iterations = new Integer(Util.getText(iterationsEdit));
	    	editor.putInt("kit", iterations);

	    	final int focusTime = new Integer(Util.getText(focusTimeEdit));
	    	editor.putInt("csnipD", focusTime);	    	

	    	// Writes every box under its key by index, so every slot of checkBoxes must have been
	    	// bound.
	    	for (int i=0; i<checkBoxes.length; i++) {
            	final boolean checked = checkBoxes[i].isChecked();
            	editor.putBoolean(checkBoxPrefKeys[i], checked);
            }
	    	
	    	// Stores the algorithm name at the selected index of array 28.
	    	// restoreWidgetAndAlgorithm maps it back with indexOf over the same array.
	    	final String algorithm = ResUtil.getStringArray(this, 28)[algorithmSpinner.getSelectedItemPosition()];
	    	editor.putString("kcph", algorithm);

	    	// Stores the short language code at the selected position of languages_short.
	    	final String langCode = ResUtil.getStringArray(this, R.array.languages_short)[langSpinner.getSelectedItemPosition()];
	    	editor.putString("lang", langCode);
	    		    		    	
	    	editor.putInt("uiori", orientationSpinner.getSelectedItemPosition());	    	
	    		    	
	    	editor.putInt("oss", oriSensitivitySpinner.getSelectedItemPosition());	    
	    	
	    	editor.putInt("hideStatusBar", hideStatusBarSpinner.getSelectedItemPosition());

	    	editor.putInt("dragMode", dragModeSpinner.getSelectedItemPosition());	    	

	    	editor.putInt("theme", themeSpinner.getSelectedItemPosition());	    	
	    	
	    	editor.putInt("sbl", customPulldownSpinner.getSelectedItemPosition());	 
	    	
	    	editor.putInt("lph", changeTrackSpinner.getSelectedItemPosition());	
	    	
	    	editor.putString("cust_notification", customNotification);
	    	
	    	editor.putInt("ups", updateCheckSpinner.getSelectedItemPosition());
	    	
	    	editor.putInt("accelWhenOff", accelWhenOffSpinner.getSelectedItemPosition());
        	editor.putInt("proxWhenOff", proxWhenOffSpinner.getSelectedItemPosition());
	    	editor.putInt("lightWhenOff", lightWhenOffSpinner.getSelectedItemPosition());
	    	
	    	editor.putInt("magnetWhenOff", magnetWhenOffSpinner.getSelectedItemPosition());
        	editor.putInt("pressureWhenOff", pressureWhenOffSpinner.getSelectedItemPosition());
	      	editor.putInt("tempWhenOff", tempWhenOffSpinner.getSelectedItemPosition());
	      	editor.putInt("stepsWhenOff", stepWhenOffSpinner.getSelectedItemPosition());
	      	editor.putInt("humidityWhenOff", humidityWhenOffSpinner.getSelectedItemPosition());
	      	
	    	// Read before the new value is put so that, after commit, a changed priority triggers
	    	// updateAllWidgets.
	    	final int oldWidgetPriority = prefs.getInt("wtp", 7);
	    	editor.putInt("wtp", widgetPrioritySeeker.getProgress());
	    	editor.putInt("mqt", maxTasksSeeker.getProgress());
	    	
		    editor.putInt("apl", autoCollapseSeeker.getProgress());
		    	    	
	    	// Converts progress back to a text size. Example: progress 9 stores 17.
	    	editor.putInt("pTs", profileTextSizeSeeker.getProgress() + 8);

	    	if (!error) {
	    		editor.commit();

	    		if (widgetPrioritySeeker.getProgress() != oldWidgetPriority) {
	    			TaskerAppWidgetConfigure.updateAllWidgets(this);
	    		}
	    	}
		}

		if (!error) {
			// Runs after a successful commit. When no lock code existed at startup but one is now
			// stored, a confirmation dialog is shown and false keeps the screen open; otherwise
			// saveAndFinish closes it.
			if (!customNameSet && prefs.getString("lcD", "").length() > 0) {
				ConfirmDialog.create(this, new LockCodeDialogListener(this), 
						1112, 
						ResUtil.getString(this, 612), 
						R.string.button_label_ok,
						R.string.button_label_cancel, -1, 196).show(this);
				return false;
			} else {
				saveAndFinish();
				return true;
			}
		}		
		return false;
	}

	/**
	 * Shows the download button only when the selected language has a download directory and its
	 * doc file is missing. A null directory keeps the button hidden.
	 */
	final void updateLangDownloadButton() {
		String[] langCodes = ResUtil.getStringArray(this, R.array.languages_short);
		String code = langCodes[langSpinner.getSelectedItemPosition()];
		File downloadDir = HTMLView.getDownloadDir(code);
		boolean needed = false;
		if (downloadDir != null) {
			File docFile = new File(downloadDir, HTMLView.getDocFileName(getResources(), code));
			if (!docFile.exists())
				needed = true;
		}	
		langDownloadButton.setVisibility(needed ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows tip 582 only when the notification icon is "icon_transparent", the pulldown spinner is
	 * at position 0, and the SDK level is below 16. customNotification must be non-null here.
	 */
	final void showTransparentIconWarning() {
		if (customNotification.equals("icon_transparent"))
			if (customPulldownSpinner.getSelectedItemPosition() == 0)
				if (Util.getSdkVersion() < 16)
					Tips.show(this, 582);
	}
	
	/**
	 * Unregisters and dismisses whatever is pending, then nulls both fields, so repeated calls do
	 * nothing more.
	 */
	final void releaseReceiverAndDialog() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Largest absolute accelerometer value seen on any axis during calibration.
	 */
	private float maxSensorValue = 0.0F;
	private SensorManager sensorManager = null;
	/**
	 * Wall-clock start of calibration. onSensorChanged ends calibration once 4000 ms have passed.
	 */
	private long gestureStartTime;
	
	/**
	 * A null sensorManager means calibration is not running, so the call does nothing then.
	 * Otherwise it unregisters and restores the stored orientation, which calibration had locked.
	 */
	private void stopSensorListening() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
			applyOrientation(this);
		}
	}

	/**
	 * Binds the views of the monitor page: calibration button, notification icon, the three task
	 * choosers, the per-sensor spinners and the numeric fields that saveSettings and
	 * restoreEditTexts use.
	 */
	public final void bindEditFields() {
		gestureCalibrateButton = (Button) findViewById(R.id.button_gesture_calibrate);
		gestureCalibrateButton.setOnClickListener(this);
		gestureCalibrateButton.setText(ResUtil.getString(this, 1386));

		notIcon = (ImageView) findViewById(R.id.not_icon);
		notIcon.setOnClickListener(this);

		for (int i = 0; i < 3; i++) {
			findViewById(customNotTaskChooseIds[i]).setOnClickListener(new ChooseTaskClickListener(this, i));
		}

		oriSensitivitySpinner = (Spinner) findViewById(R.id.ori_sensitivity_spinner);
		oriSensitivitySpinner.setAdapter(Util.makeAdapter(this, 69));

		pressureWhenOffSpinner = (Spinner) findViewById(R.id.pressure_when_off_spinner);
		pressureWhenOffSpinner.setAdapter(Util.makeStringAdapter(this, getYesNoLabels(getResources())));
		tempWhenOffSpinner = (Spinner) findViewById(R.id.temp_when_off_spinner);
		tempWhenOffSpinner.setAdapter(Util.makeStringAdapter(this, getYesNoLabels(getResources())));
		stepWhenOffSpinner = (Spinner) findViewById(R.id.step_when_off_spinner);
		stepWhenOffSpinner.setAdapter(Util.makeStringAdapter(this, getYesNoLabels(getResources())));
		humidityWhenOffSpinner = (Spinner) findViewById(R.id.humidity_when_off_spinner);
		humidityWhenOffSpinner.setAdapter(Util.makeStringAdapter(this, getYesNoLabels(getResources())));
		accelWhenOffSpinner = (Spinner) findViewById(R.id.accel_when_off_spinner);
		accelWhenOffSpinner.setAdapter(Util.makeStringAdapter(this, getYesNoLabels(getResources())));
		lightWhenOffSpinner = (Spinner) findViewById(R.id.light_when_off_spinner);
		lightWhenOffSpinner.setAdapter(Util.makeStringAdapter(this, getYesNoLabels(getResources())));
		magnetWhenOffSpinner = (Spinner) findViewById(R.id.magnet_when_off_spinner);
		magnetWhenOffSpinner.setAdapter(Util.makeStringAdapter(this, getYesNoLabels(getResources())));
		proxWhenOffSpinner = (Spinner) findViewById(R.id.prox_when_off_spinner);
		proxWhenOffSpinner.setAdapter(Util.makeStringAdapter(this, getYesNoLabels(getResources())));

		customPulldownSpinner = (Spinner) findViewById(R.id.custom_pulldown_spinner);
		customPulldownSpinner.setAdapter(Util.makeAdapter(this, 26));

		launchCheckTimeEdit = (EditText) findViewById(R.id.launch_check_time_edit);

		for (int i = 0; i < 3; i++) {
			customNotTaskEdits[i] = (EditText) findViewById(customNotTaskEditIds[i]);
		}
		// When custom notification tasks are unavailable, the first field's hint shows text 1258.
		if (!Features.customNotTasksAvailable(this)) {
			customNotTaskEdits[0].setHint(ResUtil.getString(this, 1258));
		}

		locCheckTimeEdit = (EditText) findViewById(R.id.loc_check_time_edit);
		gpsCheckTimeEdit = (EditText) findViewById(R.id.gps_check_time_edit);
		gpsCheckTimeoutEdit = (EditText) findViewById(R.id.gps_check_timeout_edit);
		wifiCheckTimeEdit = (EditText) findViewById(R.id.wifi_check_time_edit);
		wifiCheckTimeoutEdit = (EditText) findViewById(R.id.wifi_check_timeout_edit);
		btCheckTimeEdit = (EditText) findViewById(R.id.bt_check_time_edit);
		btCheckTimeoutEdit = (EditText) findViewById(R.id.bt_check_timeout_edit);
		offCheckTimeEdit = (EditText) findViewById(R.id.off_check_time_edit);
		offCheckTimeoutEdit = (EditText) findViewById(R.id.off_check_timeout_edit);
		gestureRadiusEdit = (EditText) findViewById(R.id.gesture_match_radius_edit);
		gestureSampleRateEdit = (EditText) findViewById(R.id.gesture_match_sample_rate_initial_edit);
		gestureResetTimeEdit = (EditText) findViewById(R.id.gesture_match_reset_time_edit);
	}
	
	/**
	 * Keeps the peak absolute value over x, y and z. After 4 seconds it stops listening, sets the
	 * radius to a quarter of the peak, stores the peak under "accMax" and sets bit 2. Example: a
	 * peak of 14.0 puts "3.5" in the radius field.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			
			if (Math.abs(x) > maxSensorValue)
				maxSensorValue = Math.abs(x);
			if (Math.abs(y) > maxSensorValue)
				maxSensorValue = Math.abs(y);
			if (Math.abs(z) > maxSensorValue)
				maxSensorValue = Math.abs(z);

			long elapsedTime = System.currentTimeMillis() - gestureStartTime;
			if (elapsedTime > 4000.0f) {
				stopSensorListening();
				if (gestureRadiusEdit == null)
					Logger.warn("Settings", "gestureEnd: no radius edit field");
				else 
					gestureRadiusEdit.setText(Float.toString(maxSensorValue/4.0f));
				
				Util.showMessage(this, 104);

				if (prefs == null)
					Logger.warn("Settings", "gestureEnd: no settings");
				else {
					prefs.edit().putFloat("accMax", maxSensorValue).commit();
				}
				changeFlags |= 2;
			}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Sets each label found in the scroll view to the text for its code at the same index.
	 */
	public final void setLabelTexts(ScrollView scrollView) {
        for (int i=0; i<labelIds.length; i++) {
            TextView tv = (TextView) scrollView.findViewById(labelIds[i]);
            if (tv != null) {
                final String text = ResUtil.getLabel(this, labelStringIds[i]);
                
                tv.setText(text);
            }
        }
    }
    
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	    
	    // Every seek bar other than these three is treated as the text size bar, which shows
	    // progress plus 8 and alone sets bit 1.
	    if (seekBar.equals(widgetPrioritySeeker)) {
	        widgetPriorityValue.setText(Integer.toString(widgetPrioritySeeker.getProgress()));
	    } else if (seekBar.equals(maxTasksSeeker)) {
	        maxTasksValue.setText(Integer.toString(maxTasksSeeker.getProgress()));
	    } else if (seekBar.equals(autoCollapseSeeker)) {
	    	autoCollapseValue.setText(Integer.toString(autoCollapseSeeker.getProgress()));
	    } else {
	    	profileTextSizeValue.setText(Integer.toString(profileTextSizeSeeker.getProgress() + 8));
	    	changeFlags |= 1;
	    }
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**
	 * Help buttons missing from this page are skipped. onClick finds the help entry from the
	 * button id.
	 */
	public final void bindHelpButtons(ScrollView scrollView) {
	    for (int i=0; i<helpButtonIds.length; i++) {
            ImageButton hb = (ImageButton) scrollView.findViewById(helpButtonIds[i]);
            if (hb != null)
                hb.setOnClickListener(this);
        }
	}
	
	/**
	 * Binds the widget priority (0 to 10) and max tasks bars, the algorithm spinner and the
	 * iteration and focus time fields.
	 */
	public final void bindWidgetViews() {
	    widgetPrioritySeeker = (SeekBar) findViewById(R.id.widget_priority_seeker);
	    widgetPrioritySeeker.setMax(10);
	    widgetPrioritySeeker.setOnSeekBarChangeListener(this);
	
	    widgetPriorityValue = (TextView) findViewById(R.id.widget_priority_value);
	
	    maxTasksSeeker = (SeekBar) findViewById(R.id.max_tasks_seeker);
	    maxTasksSeeker.setOnSeekBarChangeListener(this);
	    
	    maxTasksValue = (TextView) findViewById(R.id.max_tasks_value);
	    
	    algorithmSpinner = (Spinner) findViewById(R.id.algorithm_spinner);
	    algorithmSpinner.setAdapter(Util.makeAdapter(this, 35));  
	    
	    iterationsEdit = (EditText) findViewById(R.id.iterations_edit);
	    
	    focusTimeEdit = (EditText) findViewById(R.id.focus_time_edit);

	    Util.refresh();
	}

	/**
	 * Binds the update and change tracking spinners, always shows the update layout, and shows the
	 * factory views only when FactoryMode is available.
	 */
	public final void bindActionViews() {
	    updateCheckSpinner = (Spinner) findViewById(R.id.update_check_spinner);
	    updateCheckSpinner.setAdapter(Util.makeAdapter(this, 56));

	    changeTrackSpinner = (Spinner) findViewById(R.id.change_track_spinner);
	    changeTrackSpinner.setAdapter(Util.makeAdapter(this, 17));

	    findViewById(R.id.update_check_layout).setVisibility(View.VISIBLE);

	    final int vis = FactoryMode.isAvailable(this) ? View.VISIBLE : View.GONE;
	    for (int id : factoryDividerIds) {
	        findViewById(id).setVisibility(vis);
	    }
	}
	
	/**
	 * Keeps the index aligned with checkBoxIds and makes the activity each box's click listener.
	 */
	public final void bindCheckBoxes(ScrollView scrollView) {
	    for (int i=0; i<checkBoxIds.length; i++) {
            CheckBox cb = (CheckBox) scrollView.findViewById(checkBoxIds[i]);
            if (cb != null) {
                checkBoxes[i] = cb;
                checkBoxes[i].setOnClickListener(this);
            }
        }
	}
	
	/**
	 * The icon drawable is looked up by the stored name, falling back to the monitor's default
	 * icon name. All default values here pass the checks in saveSettings.
	 */
	public final void restoreEditTexts() {
	    customNotification = prefs.getString("cust_notification", MonitorService.getDefaultNotificationIcon(this)); 
        notIcon.setImageResource(getResources().getIdentifier(customNotification, "drawable", getPackageName()));
        
	    gestureRadiusEdit.setText(Float.toString(prefs.getFloat("accMR", 3.5f)));
	    gestureSampleRateEdit.setText(Long.toString(prefs.getLong("acMSr", 300)));
	    gestureResetTimeEdit.setText(Long.toString(prefs.getLong("acrmd", 1200)));

	    launchCheckTimeEdit.setText(Long.toString(prefs.getLong("lperiod", 1500)));
        
        for (int i=0; i<3; i++) {
            customNotTaskEdits[i].setText(prefs.getString(getCustomNotTaskKey(i), ""));
        }
        
	    locCheckTimeEdit.setText(Long.toString(prefs.getLong("luped", 30)));

	    gpsCheckTimeEdit.setText(Long.toString(prefs.getLong("guped", 120)));
	    gpsCheckTimeoutEdit.setText(Long.toString(prefs.getLong("gupt", 90)));
	    
	    wifiCheckTimeEdit.setText(Long.toString(prefs.getLong("wfpiod", 120)));
	    wifiCheckTimeoutEdit.setText(Long.toString(prefs.getLong("wip", 10)));

	    btCheckTimeEdit.setText(Long.toString(prefs.getLong("btpiod", 120)));
	    btCheckTimeoutEdit.setText(Long.toString(prefs.getLong("bttp", 15)));

	    offCheckTimeEdit.setText(Long.toString(prefs.getLong("lfdd", 600)));
	    offCheckTimeoutEdit.setText(Long.toString(prefs.getLong("sows", 60)));
	    
	    oriSensitivitySpinner.setSelection(prefs.getInt("oss", 0));
	    customPulldownSpinner.setSelection(prefs.getInt("sbl", 0));
	    
	    proxWhenOffSpinner.setSelection(prefs.getInt("proxWhenOff", 1));
	    accelWhenOffSpinner.setSelection(prefs.getInt("accelWhenOff", 1));
	    lightWhenOffSpinner.setSelection(prefs.getInt("lightWhenOff", 1));
        magnetWhenOffSpinner.setSelection(prefs.getInt("magnetWhenOff", 2));
        pressureWhenOffSpinner.setSelection(prefs.getInt("pressureWhenOff", 1));
        tempWhenOffSpinner.setSelection(prefs.getInt("tempWhenOff", 2));
        stepWhenOffSpinner.setSelection(prefs.getInt("stepsWhenOff", 2));
        humidityWhenOffSpinner.setSelection(prefs.getInt("humidityWhenOff", 2));
        
	    // Without notification action support, the custom task fields are hidden; with it, the
	    // dependent block follows the "notactions" setting.
	    if (Capabilities.hasNotificationActions())
	        setMonitorNotActionsVisible(isNotActionsEnabled(this));
        else 
    	    findViewById(R.id.custom_not_task_layout).setVisibility(View.GONE);	    
	}
	
	public final void restoreWidgetAndAlgorithm() {	     
	    iterationsEdit.setText(Integer.toString(prefs.getInt("kit", 1001)));

	    focusTimeEdit.setText(Integer.toString(prefs.getInt("csnipD", 2)));
	    
	    widgetPrioritySeeker.setProgress(prefs.getInt("wtp", 7));
	    maxTasksSeeker.setProgress(prefs.getInt("mqt", 10));
	    
	    // The default algorithm name is looked up in array 28 to find its spinner position.
	    algorithmSpinner.setSelection(Util.indexOf(prefs.getString("kcph", "PBEWithMD5And128BitAES-CBC-OpenSSL"), ResUtil.getStringArray(this, 28)));
	}
	
	public final void restoreMiscSelections() {
	    // Text size is stored with 8 added, so the default 17 gives progress 9.
	    autoCollapseSeeker.setProgress(prefs.getInt("apl", 4));

	    profileTextSizeSeeker.setProgress(prefs.getInt("pTs", 17) - 8);
	      
	    langSpinner.setSelection(HTMLView.getLanguageIndex(getResources(), Language.getCode(prefs)));	      
	    orientationSpinner.setSelection(prefs.getInt("uiori", 0));
	    hideStatusBarSpinner.setSelection(prefs.getInt("hideStatusBar", 1));
	    dragModeSpinner.setSelection(prefs.getInt("dragMode", 1));
	    themeSpinner.setSelection(prefs.getInt("theme", ThemeIds.DEFAULT));	      
        lockCodeEdit.setText(prefs.getString("lcD", ""));
	}
	
	public final void restoreActionSpinners() {
	    updateCheckSpinner.setSelection(prefs.getInt("ups", 4));	      
	    changeTrackSpinner.setSelection(prefs.getInt("lph", 0));
	}
	
	
    /**
     * Null slots, for boxes not found, are skipped.
     */
    public final void restoreCheckBoxes() {
        for (int i=0; i<checkBoxes.length; i++) {
            if (checkBoxes[i] != null)
                checkBoxes[i].setChecked(prefs.getBoolean(checkBoxPrefKeys[i], checkBoxDefaults[i]));
        }
    }
    
	/**
	 * The color comes from the theme's divider color resource. Missing views are skipped.
	 */
	public final void applyDividerColor() {
		int color = getResources().getColor(Themes.getDividerColorRes(this));

		for (int sid : dividerIds) {
			View view = findViewById(sid);
			if (view != null)
				view.setBackgroundColor(color);
		}
	}
	
    /**
     * Each found time field gets its own TimeEditWatcher.
     */
    public final void addTextWatchers() {
        for (int id : timeEditIds) {
            EditText et = (EditText) findViewById(id);
            if (et != null)
                et.addTextChangedListener(new TimeEditWatcher(this));
        }
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();

			// Checked in this order, the first match wins. Any view that is not one of these falls
			// through to the help lookup by id. The indexed boxes must be bound before a click
			// arrives.
			if (checkBoxes[21].equals(v)) {
			    final boolean enabled = ((CheckBox) v).isChecked();
	            setMonitorNotActionsVisible(enabled);
			} else if (checkBoxes[0].equals(v)) {
				changeFlags |= 4;
				Tips.showLimited(this, 1, 1311, 1);
			} else if (checkBoxes[17].equals(v)) {
				// Beginner mode cannot be turned on while more than one project exists; the box is
				// unchecked again and info 1573 is shown.
				if (checkBoxes[17].isChecked() && Data.getInstance(this).getProjectCount() > 1) {
					Util.showInfo(this, 1573);
					checkBoxes[17].setChecked(false);
				} else {
					changeFlags |= 0x100;

					boolean nowChecked = checkBoxes[17].isChecked();

					int vis = nowChecked ? View.GONE : View.VISIBLE;

					// Checking beginner mode hides every layout in hideableViews, and unchecking
					// shows them again.
					for (View vi : hideableViews)
						vi.setVisibility(vis);

				}
			} else if (checkBoxes[3].equals(v)) {
				changeFlags |= 4;
			} else if (checkBoxes[2].equals(v)) {
				changeFlags |= 4;
				Tips.showLimited(this, 1, 198, 1);
			} else if (checkBoxes[4].equals(v)) {
				changeFlags |= 2;
			} else if (checkBoxes[14].equals(v)) {
				changeFlags |= 8;
			} else if (notIcon.equals(v)) {
				IconSelectDialog.create(new NotIconChosenListener(this)).show(this);
			} else if (gestureCalibrateButton.equals(v)) {
				
				// Starts calibration. It reports an error if the sensor service, the accelerometer
				// or the registration fails. On success it locks orientation and starts the 4
				// second window measured in onSensorChanged.
				sensorManager = (SensorManager) Helpers.getService(this, Context.SENSOR_SERVICE, "Settings", "cal");
				if (sensorManager == null)
					Util.showError(this, 1847);
				else {
					Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					if (s == null) {
						sensorManager = null;
						Util.showError(this, 155, 
							ResUtil.getString(this, 11));
					} else {
						if (!sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_FASTEST))
							Util.showError(this, 155, 
								ResUtil.getString(this, 11));
						else {
							// Rotation from the sensor is ignored while the device is being shaken
							// for calibration; stopSensorListening restores the stored orientation.
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
							gestureStartTime = System.currentTimeMillis();
							Util.showInfo(this, 1182);
						}
					}
				}
				changeFlags |= 2;
			} else if (checkBoxes[8].equals(v)) {
				Tips.show(this, 1349);
			} else if (langDownloadButton.equals(v)) {
				// Hides the button, drops any earlier receiver and dialog, and registers a
				// DocDownloadReceiver before starting the download. If the download cannot start,
				// the button comes back.
				langDownloadButton.setVisibility(View.GONE);
				
				// download doc now
				final String[] langCodes = ResUtil.getStringArray(this, R.array.languages_short);
				int i = langSpinner.getSelectedItemPosition();
				String code = langCodes[i];
				releaseReceiverAndDialog();
				receiver = new DocDownloadReceiver(this);
				
				registerReceiver(receiver, TaskerIntent.makeFilter(
						ResUtil.getString(this, 1951)));

				boolean ok = HTMLView.startDownload(this, code);
				if (ok) {
					if (progressDialog == null)
						progressDialog = HTMLView.makeProgressDialog(this);
				} else
					langDownloadButton.setVisibility(View.VISIBLE);
			} else {
			    int helpIndex = Util.indexOfId(id, helpButtonIds);
			    if (helpIndex != -1)
			        Helpers.showHelp(this, helpTitleIds[helpIndex], helpPageIds[helpIndex]);			        
			}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cancel is the default result; only saveAndFinish switches it to OK.
        setResult(RESULT_CANCELED);        
        super.onCreate(savedInstanceState);

         // Help buttons and help pages are read by the same index, so differing lengths end the
         // activity at once.
         if (helpButtonIds.length != helpPageIds.length) {
            Logger.error("Settings", "bad internal data");
            finish();
        } else {
        	pager = new ViewPager(this);
        	
        	int paddingLeft = getResources().getDimensionPixelSize(R.dimen.args_edit_padding_left);
        	int paddingRight = getResources().getDimensionPixelSize(R.dimen.args_edit_padding_right);

        	pager.setPadding(paddingLeft, 0, paddingRight, 0);

        	// Keeps up to three pages on each side of the current one, so all four pages stay
        	// built and their views remain findable from any tab.
        	pager.setOffscreenPageLimit(3);
        	pager.setId(R.id.root_layout);
        	setContentView(pager);
        	
        	pagerAdapter = new SettingsPagerAdapter(this, this, pager);

            ActionBar ab = ActionBarHelper.setup(this, false);

            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        	
        	// The tab comes from the "tno" extra, else from "slTab" in the UI preferences, which
        	// onPause saves.
        	int iTab = getIntent().getIntExtra("tno", -1);
        	
        	if (iTab == -1){
                SharedPreferences sp = getSharedPreferences(PrefFiles.UI, MODE_PRIVATE);
        		iTab = sp.getInt("slTab", 0);
        	}
        	
        	final ActionBar actionBar = getActionBar();

        	final int tabCount = tabLayoutIds.length;
        	
        	for (int i = 0; i < tabCount; i++) {
        		final ActionBar.Tab tab = actionBar.newTab()
        				.setText(ResUtil.getString(this, tabTitleIds[i]));

        		pagerAdapter.addTab(tab);
        	}
        	
        	pagerAdapter.notifyDataSetChanged();

        	actionBar.setSelectedNavigationItem(iTab);

        	setTitle(ResUtil.getString(this, 387));

            // Starts a fresh set of change bits for this session. The field is static so callers
            // can read it after the activity finishes.
            changeFlags = 0;
            
            prefs = Util.getPrefs(this);
            initialPrefs = new Bundle();
            // Snapshot used by menu item 3 to undo all changes.
            Settings.copyPrefsToBundle(prefs, initialPrefs);

            // A lock code that already exists counts as set, so saving it unchanged does not ask
            // for confirmation.
            customNameSet = prefs.getString("lcD", "").length() > 0;    
        }

    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Item 3 comes from ActionBarHelper. Items 2, 0 and 1 are reset to defaults, gestures help
        // and the documentation index, as handled in onOptionsItemSelected.
        ActionBarHelper.addMenuItem(this, 3, menu);           

        menu.add(0, 2, 0, ResUtil.getString(this, 1343));
        menu.add(0, 0, 0, ResUtil.getString(this, 905));
        menu.add(0, 1, 0, ResUtil.getString(this, 968));
        
        return true;
    }

    @Override
	public void onDestroy() {
		super.onDestroy();

		pager = null;
		// Releases the adapter before dropping references to it and to the other views and prefs.
		pagerAdapter.release();
		pagerAdapter = null;
		
		initialPrefs = null;
        
		receiver = null;
        progressDialog = null;
       
		gestureCalibrateButton = null;
        
		prefs = null;
	}

	@Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Dispatches by spinner id and sets a change bit only when the position differs from its
		// starting value.
		int viewId = adapterView.getId();
		if (viewId == R.id.custom_pulldown_spinner) {
			if (position != initialCustomPulldownIndex) {
				changeFlags |= 2;
				showTransparentIconWarning();
			}
		} else if (viewId == R.id.change_track_spinner) {
			if (position != initialChangeTrackIndex) {
				changeFlags |= 0x40;
				// Example with a starting index of 2: choosing 0 shows tip 1732, while choosing 1
				// or 3 shows tip 45.
				if (position < initialChangeTrackIndex && position != 1) {
					Tips.showLimited(this, 1, 1732, 1);
				} else if (position != initialChangeTrackIndex) {
					Tips.showLimited(this, 1, 45, 1);
				}
			}
		} else if (viewId == R.id.drag_mode_spinner) {
			if (position != initialDragModeIndex) {
				changeFlags |= 0x200;
			}
		} else if (viewId == R.id.theme_spinner) {
			if (position != initialThemeIndex) {
				changeFlags |= 0x80;
				Tips.show(this, 375);
			}
		} else if (viewId == R.id.orientation_spinner) {
			if (position != initialOrientation)
				changeFlags |= 0x20;
		} else if (viewId == R.id.lang_spinner) {
			// A new language sets bit 0x10 and shows a warning when it has no user guide,
			// otherwise tip 838. The download button is refreshed on every selection.
			if (langSpinner.getSelectedItemPosition() != initialLangIndex) {
				changeFlags |= 0x10;
				if (!Language.hasUserGuide(HTMLView.getLanguageCode(getResources(), langSpinner.getSelectedItemPosition())))
					Util.showWarningText(this, "Warning: no userguide for this language yet");
				else
					Tips.show(this, 838);
			}
			updateLangDownloadButton();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first tries to save. If validation fails or the lock code dialog opens, the key is
		// consumed and the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
			if (!saveSettings())
				return true;

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void saveAndFinish() {
		// Seeds "listMarginWidthPercent" with 20 only when it is absent, so an existing value is
		// kept.
		if (!prefs.contains("listMarginWidthPercent")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("listMarginWidthPercent", 20);
			editor.commit();
		}

	    setResult(RESULT_OK, null);
	    
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		
		switch (item.getItemId()) {
		case 0:
			HTMLView.showHelp(this, "gestures.html", -1, HelpMode.Inform);
			break;
		case 1:
			HTMLView.showDoc(this, "index.html");
			break;
		case 2:
			// Clears every preference in this file, then reloads each restorable widget from
			// defaults and sets all ten change bits (0x3ff).
			prefs.edit().clear().commit();
			restoreMiscSelections();
			restoreEditTexts();
			restoreWidgetAndAlgorithm();
			restoreActionSpinners();
		    restoreCheckBoxes();
		    changeFlags = 0x3ff;
			break;
		case 3:
			// Replaces all preferences with the startup snapshot by type, then finishes with the
			// result still cancelled.
			if (initialPrefs != null) {
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.clear();
		        
		        for (final String key : initialPrefs.keySet()) {
		            final Object val = initialPrefs.get(key);
		            if (val instanceof Boolean) { 
		                editor.putBoolean(key, ((Boolean) val));
		            } else if (val instanceof Float) { 
		                editor.putFloat(key, ((Float) val));
		            } else if (val instanceof Integer) { 
		                editor.putInt(key, ((Integer) val));
		            } else if (val instanceof Long) { 
		                editor.putLong(key, ((Long) val));
		            } else if (val instanceof String) { 
		                editor.putString(key, (String) val);
		            } else {
		                Logger.error("Settings", "unhandled type set:string");
		            }
		        }
		        editor.commit();
			}
			finish();
			break;
		case android.R.id.home:
			// Home saves like Back does, but its result is ignored and the item always counts as
			// consumed.
			saveSettings();
			break;
		default:
			consumed = false;
			break;
		}
		return consumed;
	}
	
	@Override
	protected void onPause() {
        final SharedPreferences sp = getSharedPreferences(PrefFiles.UI, MODE_PRIVATE);
        final SharedPreferences.Editor spe = sp.edit();
        // Remembers the current tab for the next onCreate, then stops calibration and releases the
        // download receiver and dialog.
        spe.putInt("slTab", getActionBar().getSelectedNavigationIndex());
        spe.commit();
		stopSensorListening();
		releaseReceiverAndDialog();
		super.onPause();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds nothing beyond the default state saving.
		super.onSaveInstanceState(outState);
	}

}
