/*
 * Loads the notes preferences from XML and gives the sort list a value when none is stored yet.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.os.Bundle;
import android.preference.ListPreference;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.common.LockPreferenceActivity;

/**
 * The notes settings: the sort order of the list (preference_notes_sort, an index into
 * R.array.notes_sort).
 */
public class NotesSettingsActivity extends LockPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.notes_settings);
        ListPreference sort = (ListPreference) findPreference("preference_notes_sort");
        // A null value means nothing has been saved for preference_notes_sort; setValue("1") also
        // persists it, so the list shows a selection on first open.
        if (sort.getValue() == null) {
            sort.setValue("1");
        }
    }
}
