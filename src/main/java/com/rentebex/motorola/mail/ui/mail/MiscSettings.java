/*
 * Preference activity whose tree is built in code. onCreate creates an empty root screen and adds
 * two child screens, each with a title, a key and an intent that opens the category enable
 * activity or the category colour activity. Tapping a child starts its intent. The root is
 * installed only after both entries are in it.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceScreen;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.CategoryColorSettingsActivity;
import com.rentebex.motorola.mail.ui.CategoryEnableSettingsActivity;
import com.rentebex.motorola.mail.ui.common.LockPreferenceActivity;

/**
 * The third tab of the mail settings: the category settings (which item kinds use categories,
 * and the category colours).
 */
public class MiscSettings extends LockPreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        PreferenceScreen enable = getPreferenceManager().createPreferenceScreen(this);
        enable.setTitle(R.string.category_enable_title);
        enable.setKey("category_enable");
        enable.setIntent(new Intent(this, CategoryEnableSettingsActivity.class));
        root.addPreference(enable);

        PreferenceScreen colors = getPreferenceManager().createPreferenceScreen(this);
        colors.setTitle(R.string.category_settings_title);
        colors.setKey("category_colors");
        colors.setIntent(new Intent(this, CategoryColorSettingsActivity.class));
        root.addPreference(colors);

        // The root is installed last, so it is shown with both entries already added.
        setPreferenceScreen(root);
    }
}
