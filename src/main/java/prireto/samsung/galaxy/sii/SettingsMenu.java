package prireto.samsung.galaxy.sii;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The notification level, stored as an int index under "notificationLevel", as
 * splash.initC2DMSettings reads it, and applied to splash.C2DMLevel.
 */
public class SettingsMenu extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_menu);
		ListPreference level = (ListPreference) findPreference("notificationLevel");
		level.setValueIndex(PreferenceManager.getDefaultSharedPreferences(this).getInt("notificationLevel", 3));
		level.setOnPreferenceChangeListener(this);
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int index = Integer.parseInt((String) newValue);
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("notificationLevel", index).commit();
		splash.C2DMLevel = splash.getNotificationLevel(index);
		return true;
	}
}
