/*
 * Shows the first account's email address and wires each area button to open its screen. onCreate
 * installs one AreaClickListener per button, and onResume refreshes the account line from the
 * accounts provider. openArea builds an explicit, launcher-style intent for a class name.
 */
package com.rentebex.motorola.mail.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * The home screen after setup: the account, and a button per area (mail, calendar, contacts,
 * tasks, notes, account and sync settings) that opens the area's screen. The screens are named
 * by class name and opened as from a launcher (the area's default view); an area whose screen
 * is not in the application gives a short notice.
 */
public class RentebexDashBoard extends LockActivity {
    /**
     * BUTTON_IDS and SCREENS are parallel arrays in which button i opens screen i, so they must
     * keep the same length and order. The settings button opens SyncActivity.
     */
    static final int[] BUTTON_IDS = { R.id.dashboard_mail, R.id.dashboard_calendar, R.id.dashboard_contacts,
            R.id.dashboard_tasks, R.id.dashboard_notes, R.id.dashboard_settings };
    static final String[] SCREENS = {
            "com.rentebex.motorola.mail.ui.mail.MainView",
            "com.rentebex.motorola.mail.ui.calendar.LaunchActivity",
            "com.rentebex.motorola.mail.ui.contacts.ContactsListActivity",
            "com.rentebex.motorola.mail.ui.tasks.TasksListActivity",
            "com.rentebex.motorola.mail.ui.notes.NotesListActivity",
            "com.rentebex.motorola.mail.ui.SyncActivity" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        setTitle(R.string.dashboard_title);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            findViewById(BUTTON_IDS[i]).setOnClickListener(new AreaClickListener(this, SCREENS[i]));
        }
    }

    @Override
    protected void onResume() {
        // The account line is refreshed on every resume, so a change made on another screen shows
        // on return.
        super.onResume();
        ((TextView) findViewById(R.id.dashboard_account)).setText(getAccountName());
    }

    private String getAccountName() {
        // Only the first row's email_address is used; a null cursor or an empty one gives the
        // no-account text.
        Cursor c = getContentResolver().query(Accounts.accounts, new String[] { "email_address" }, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getString(0);
                }
            } finally {
                // The cursor is closed in finally, including when the address is returned.
                c.close();
            }
        }
        return getString(R.string.dashboard_no_account);
    }

    final void openArea(String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(this, className);
        // DON_MOVE_WIZARD is sent as true to every area screen.
        intent.putExtra("DON_MOVE_WIZARD", true);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A class name with no matching activity shows a short toast instead of letting the
            // exception escape.
            Toast.makeText(this, R.string.dashboard_area_missing, Toast.LENGTH_SHORT).show();
        }
    }
}
