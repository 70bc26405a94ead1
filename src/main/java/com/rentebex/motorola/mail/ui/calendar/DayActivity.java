/*
 * Hosts a day view inside a view switcher, building each page through makeView with the current
 * folder id. On creation it records entry 2 of Email.viewClassNames as both the preferred detailed
 * view and the start view in shared preferences. On resume it sends users without an active
 * account to the setup wizard and closes. On pause it copies the folder shown by the current page
 * back, so pages made later use it.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.ui.Email;

public class DayActivity extends CalendarActivity implements ViewSwitcher.ViewFactory {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.day_activity);
        // The folder id must be read before setFactory, because the switcher calls makeView right
        // away to build its pages and each page takes this id.
        folderRowId = EventViewLauncher.getFolderRowId(getIntent());
        viewSwitcher = (ViewSwitcher)findViewById(R.id.switcher);
        viewSwitcher.setFactory(this);
        viewSwitcher.getCurrentView().requestFocus();

        progressBar = (ProgressBar)findViewById(R.id.progress_circular);

        String startView = Email.viewClassNames[2];
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("preferredDetailedView", startView);
        edit.putString("startView", startView);
        edit.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!Accounts.hasActiveAccount(getContentResolver())){
            MailProviderUtils.startWizard(DayActivity.this);
            finish();
        }
    }

    @Override
    public View makeView() {
        DayView view = new DayView(this);
        view.setId(1);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setFolderRowId(folderRowId);
        return view;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Update the current calendar folder
        folderRowId = ((CalendarPageView)viewSwitcher.getCurrentView()).getFolderRowId();
    }

}
