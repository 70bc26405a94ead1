package com.rentebex.motorola.mail.ui.calendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.MailProviderUtils;

// This is just a switch to process calendar folder selection and user default.


public class LaunchActivity extends Activity implements
        DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    /**
     * Routes to the saved start view after resolving the folder, then stays invisible until
     * onResume closes it.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (!Accounts.hasActiveAccount(getContentResolver())) {
            Intent intent = getIntent();
            if (intent != null) {
                // The wizard is skipped only when DON_MOVE_WIZARD is true. The activity finishes
                // either way.
                if (!intent.getBooleanExtra("DON_MOVE_WIZARD",
                        false)) {
                    MailProviderUtils.startWizard(LaunchActivity.this);
                }
            } else {
                MailProviderUtils.startWizard(LaunchActivity.this);
            }
            finish();
            return;
        }
        setVisible(false);

        // Get time from intent or from saved time
        // Also get folder id from intent or from saved preferences
        final Intent intent = getIntent();

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        String viewType = CalendarPreferenceActivity.DEFAULT_VIEW;
        // 0 defaults to the latest folder used
        long folderId = 0;
        Uri data = null;
        if (intent != null) {
            data = intent.getData();
        }

        folderId = intent.getLongExtra("FolderRowId", 0);
        // if folderId = 0, restore the last saved folderId
        if (folderId == 0) {
            folderId = prefs.getLong("preference_current_calendar_folder", -1);
        }
        // A saved 0 is also turned into -1.
        if (folderId == 0) {
            folderId = -1;
        }

        viewType = prefs.getString("startView", CalendarPreferenceActivity.DEFAULT_VIEW);
        // Persisted so later launches without a folder extra reopen the same folder.
        editor.putLong("preference_current_calendar_folder", folderId);
        editor.commit();

        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        if (data != null)
            launchIntent.setData(data);

        launchIntent.putExtra("FolderRowId", folderId);
        launchIntent.putExtra("beginTime", EventViewLauncher.getBeginTime(intent));
        // The target is the class name stored under "startView", defaulting to DEFAULT_VIEW.
        launchIntent.setClassName(this, viewType);
        startActivity(launchIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume clears the intent. When the user comes back here, the intent is null
        // and the activity finishes.
        Intent intent = getIntent();
        if (intent != null) {
            // Clear the intent that brought us here, we don't want to see
            // it again when the user presses the home key.
            setIntent(null);
        } else {
            finish();
        }
    }

    /**
     * Both dialog outcomes simply close the activity.
     */
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    public void onClick(DialogInterface dialog, int which) {
        finish();
    }
}
