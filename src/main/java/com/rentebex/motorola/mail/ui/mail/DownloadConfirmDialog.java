/*
 * An AlertDialog built in code around an inflated credentials layout. It prefills the user id from
 * the default shared preferences, and OK writes both fields back under the same keys. After
 * saving, it starts the download again for the item at the activity's current groupPosition.
 * Cancel has no listener and only closes the dialog.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.rentebex.motorola.mail.R;

/**
 * Shown when the server denied access to a UNC file (fail code 5): asks for the document library
 * user id and password, stores them and starts the download of the chosen item again.
 */
class DownloadConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener {
    final UNCDownloadManagerActivity activity;
    private final EditText userId;
    private final EditText password;

    DownloadConfirmDialog(Context context, UNCDownloadManagerActivity activity) {
        super(context);
        this.activity = activity;
        View view = LayoutInflater.from(context).inflate(R.layout.unc_credentials_dialog, null);
        userId = (EditText) view.findViewById(R.id.unc_user_id);
        password = (EditText) view.findViewById(R.id.unc_user_password);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the user id is prefilled, so the password field always opens empty.
        userId.setText(prefs.getString("pref_unc_user_id", ""));
        setTitle(R.string.unc_credentials_title);
        setView(view);
        // The dialog acts as its own OK listener through onClick below.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit writes the preferences synchronously on this thread, unlike apply, so they are
        // saved before startDownload is called.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("pref_unc_user_id", userId.getText().toString())
                .putString("pref_unc_user_password", password.getText().toString())
                .commit();
        // groupPosition is read when OK is clicked, not when the dialog was built, so the download
        // uses whichever group the activity holds at that moment.
        activity.startDownload(activity.getItem(activity.groupPosition));
    }
}
