/*
 * Tasks settings screen. It fills the preferences from XML, keeps the sort preference's summary in
 * step with its value, and keeps the alert controls in step with the alert type. onResume records
 * the stored sort value and onPause compares against it, sending the app-widget update broadcast
 * only when the sort changed. onCreate registers the screen as a shared-preference listener and
 * onDestroy unregisters it. If no account is active on resume, the screen opens TasksListActivity
 * and closes itself.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.ui.SyncActivity;
import com.rentebex.motorola.mail.ui.common.LockPreferenceActivity;

public class TasksSettingActivity extends LockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String LOG_TAG = TasksSettingActivity.class
			.getSimpleName();

	private static final String[] DEFAULT_SORT_VALUES = {
			String.valueOf(0),
			String.valueOf(1),
			String.valueOf(2) };

	/**
	 * Entry values of the sort list; each one is an index into R.array.task_sort, which is how the
	 * summary text is found.
	 */
	private static final String[] SORT_VALUES = {
			String.valueOf(0),
			String.valueOf(1),
			String.valueOf(2) };

	private ListPreference sortPreference;

	private SharedPreferences preferences;
	private Resources resources;

	/**
	 * Sort value seen at the last onResume; onPause compares the current value against it.
	 */
	private String lastSortValue;

	private ListPreference alertsTypePreference;
	private CheckBoxPreference alertsVibratePreference;
	private RingtonePreference alertsRingtonePreference;

	@Override
	public void onPause() {
		super.onPause();

		String sortValue = preferences.getString(
				"preference_tasks_sort", null);
		// TextUtils.equals treats two nulls as equal, so a value that stays unset triggers no
		// broadcast.
		if (!TextUtils.equals(lastSortValue, sortValue)) {

			final Intent intent = new Intent();
			intent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		lastSortValue = preferences.getString(
				"preference_tasks_sort", null);

		// Without an active account, the screen starts TasksListActivity with the DON_MOVE_WIZARD
		// extra, clearing the activities above it, and then finishes itself.
		if (!Accounts.hasActiveAccount(getContentResolver())) {
			Intent intent = new Intent(this, TasksListActivity.class);
			intent.putExtra("DON_MOVE_WIZARD", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.tasks_settings_without_filter);

		sortPreference = (ListPreference) findPreference("preference_tasks_sort");

		// The entry values are set in code, so the choices stored from this list are the index
		// strings that the summary lookup parses.
		sortPreference.setEntryValues(SORT_VALUES);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(this);

		PreferenceScreen root = getPreferenceScreen();
		alertsTypePreference = (ListPreference) root
				.findPreference("tasks_preferences_alerts_type");
		alertsVibratePreference = (CheckBoxPreference) root
				.findPreference("tasks_preferences_alerts_vibrate");
		alertsRingtonePreference = (RingtonePreference) root
				.findPreference("tasks_preferences_alerts_ringtone");

		resources = getResources();

		// An unset value becomes "1" before it is parsed, because Integer.valueOf would throw on
		// null.
		if (sortPreference.getValue() == null) {
			sortPreference.setValue(SORT_VALUES[1]);
		}

		// The value is used as an array index; for example, the value "2" shows the third
		// task_sort entry.
		sortPreference.setSummary(resources.getStringArray(R.array.task_sort)[Integer
				.valueOf(sortPreference.getValue())]);

		updateAlertsState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem gotoSyncItem = menu.add(0, 1, 0, R.string.menu_go_to_rentebex_sync);
		gotoSyncItem.setIcon(R.drawable.ic_menu_gotosync);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		// The listener fires for every key in the default preferences, so each key is matched
		// before anything is done.
		if (key.equals(sortPreference.getKey())) {

			sortPreference.setSummary(resources
					.getStringArray(R.array.task_sort)[Integer
					.valueOf(sortPreference.getValue())]);
		}

		if (key.equals("tasks_preferences_alerts_type")) {
			updateAlertsState();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (preferences != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			final Intent intent = new Intent(this, SyncActivity.class);
			// SyncActivity opens with NEW_TASK and CLEAR_TOP, so the activities above an existing
			// instance are cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// The superclass is called for every item, including the one handled above.
		return super.onOptionsItemSelected(item);
	}

	// Alert type "2" turns off vibration and ringtone.
	private void updateAlertsState() {
		if (alertsTypePreference.getValue().equals("2")) {
			// The vibrate box is unchecked as well as disabled, so switching the alert type back
			// leaves vibrate off until the user ticks it again.
			alertsVibratePreference.setChecked(false);
			alertsVibratePreference.setEnabled(false);
			alertsRingtonePreference.setEnabled(false);
		}
		else {
			alertsVibratePreference.setEnabled(true);
			alertsRingtonePreference.setEnabled(true);
			
		}
	}
}
