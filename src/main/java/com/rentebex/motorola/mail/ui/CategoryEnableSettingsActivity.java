/*
 * Shows the category enable preferences from an XML resource and offers a static helper that turns
 * category support on in the default shared preferences, choosing the set by comparing the
 * account's protocol version with ProtocolVersion.MIN_CATEGORY_VERSION.
 */
package com.rentebex.motorola.mail.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.ui.common.LockPreferenceActivity;

public class CategoryEnableSettingsActivity extends LockPreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        addPreferencesFromResource(R.xml.category_enable_preference);
	}

	/**
	 * Returns true only when the current protocol version is at or above the minimum category
	 * version.
	 */
	private static boolean isNewServer(Context context){
		boolean isNew = false;
		try {
			AccountSettings accountSettings = AccountSettings.getInstance(context);
			String currentVer = accountSettings.getProtocolVersion().toString();
			
			// Versions are compared as versions, so "12.1" is above "2.5". Any exception,
			// including a null version, leaves the result false.
			if(ProtocolVersion.parse(currentVer).compareTo(ProtocolVersion.parse(ProtocolVersion.MIN_CATEGORY_VERSION)) >= 0){
				isNew = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNew;
	}
	
	public static void enableCategories(Context c){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		final SharedPreferences.Editor ed = prefs.edit();
		// At or above the minimum, mail and notes are enabled as well; below it, only calendar,
		// contacts and tasks are.
		if(isNewServer(c)){
			ed.putBoolean("pref_category_enable_mail", true);
			ed.putBoolean("pref_category_enable_calendar", true);
			ed.putBoolean("pref_category_enable_contacts", true);
			ed.putBoolean("pref_category_enable_tasks", true);
			ed.putBoolean("pref_category_enable_notes", true);
		}else{
			ed.putBoolean("pref_category_enable_calendar", true);
			ed.putBoolean("pref_category_enable_contacts", true);
			ed.putBoolean("pref_category_enable_tasks", true);
		}
		
		// commit writes synchronously; keys not set here keep their old values, so below the
		// minimum version the mail and notes flags are left unchanged rather than set to false.
		ed.commit();
	}
}
