/*
 * Drives the settings screen's ViewPager and keeps it in step with the action-bar tabs: a selected
 * tab moves the pager, and a selected page selects its tab. The page count is the number of tabs
 * added, and page n is built from Settings.settingsLayouts[n]. Building a page binds its views
 * into Settings, restores stored values, listens to its spinners and, in beginner mode, hides the
 * views collected as hideable.
 */
package net.ixletro.android.tasker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

/**
 * The pages of the settings screen, one per action-bar tab; tab and page follow each other. A
 * page is bound to Settings when the pager builds it.
 */
public class SettingsPagerAdapter extends PagerAdapter implements ActionBar.TabListener,
		ViewPager.OnPageChangeListener {

	private Activity activity;
	private Settings settings;
	private ViewPager pager;
	/**
	 * Must not exceed the length of Settings.settingsLayouts, which instantiateItem indexes by
	 * position.
	 */
	private int tabCount = 0;

	public SettingsPagerAdapter(Activity activity, Settings settings, ViewPager pager) {
		this.activity = activity;
		this.settings = settings;
		this.pager = pager;
		pager.setAdapter(this);
		pager.setOnPageChangeListener(this);
	}

	public void addTab(ActionBar.Tab tab) {
		// The count grows before the tab is added, because adding the first tab selects it and
		// calls onTabSelected, which moves the pager to that position.
		tabCount++;
		activity.getActionBar().addTab(tab.setTabListener(this));
	}

	public void release() {
		// Drops the references so this adapter no longer keeps the screen alive; none of its
		// callbacks may run afterwards.
		activity = null;
		settings = null;
		pager = null;
	}

	@Override
	public int getCount() {
		return tabCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ScrollView scrollView = (ScrollView) activity.getLayoutInflater().inflate(
				Settings.settingsLayouts[position], container, false);
		container.addView(scrollView);

		settings.setLabelTexts(scrollView);
		settings.bindHelpButtons(scrollView);
		settings.bindCheckBoxes(scrollView);
		Settings.collectHideableViews(settings, scrollView);

		// Positions 0 to 2 are fixed pages; position 3 and any later one get the action page
		// binding.
		switch (position) {
		case 0:
			Settings.bindUiViews(settings, scrollView);
			settings.restoreMiscSelections();
			settings.initialLangIndex = listenTo(settings.langSpinner);
			settings.initialOrientation = listenTo(settings.orientationSpinner);
			settings.initialDragModeIndex = listenTo(settings.dragModeSpinner);
			settings.initialThemeIndex = listenTo(settings.themeSpinner);
			break;
		case 1:
			settings.bindEditFields();
			// Texts are restored before the watchers are added, because a TextWatcher also fires
			// on setText and would flag a monitor restart.
			settings.restoreEditTexts();
			// the time fields are all on this page; each needs one watcher
			settings.addTextWatchers();
			settings.initialCustomPulldownIndex = listenTo(settings.customPulldownSpinner);
			break;
		case 2:
			settings.bindWidgetViews();
			settings.restoreWidgetAndAlgorithm();
			break;
		default:
			settings.bindActionViews();
			settings.restoreActionSpinners();
			settings.initialChangeTrackIndex = listenTo(settings.changeTrackSpinner);
			break;
		}

		settings.restoreCheckBoxes();
		settings.applyDividerColor();

		// Beginner mode is read each time a page is built.
		if (Settings.isBeginnerMode(settings.prefs)) {
			for (View view : settings.hideableViews)
				if (view != null)
					view.setVisibility(View.GONE);
		}
		if (position == 0)
			settings.updateLangDownloadButton();
		return scrollView;
	}

	// returns the restored position, which raises no change flag
	private int listenTo(Spinner spinner) {
		spinner.setOnItemSelectedListener(settings);
		// Called after the page's restore step, so the position returned is the restored one.
		return spinner.getSelectedItemPosition();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.getActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
