/*
 * Acts on the profile_data_delete and profile_data_change extras of an MDM intent. A delete is
 * only logged. A change reads the pushed sync_profile_id from the first profile_data row through
 * MdmProvider and stores it in the default account's settings.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.provider.EventLog;

/**
 * Handles MDM sync profile extras. A change sets the account's sync profile to the pushed one.
 */
public class ProfileDataReceiver extends AccountException {
    final MdmIntentService service;

    public ProfileDataReceiver(MdmIntentService pService, Context pContext, Intent pIntent) {
        super(pService, pContext, pIntent);

        service = pService;
    }

    private boolean hasProfileDataDelete() {
        boolean profileDelete = false;

        if (receivedIntent != null) {
            profileDelete = receivedIntent.getBooleanExtra("profile_data_delete", false);
            if (profileDelete) {
                EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Receive ProfileDataDelete : " + profileDelete);
            }
        }
        return profileDelete;
    }

    private boolean hasProfileDataChange() {
        boolean profileChange = false;

        if (receivedIntent != null) {
            profileChange = receivedIntent.getBooleanExtra("profile_data_change", false);
            if (profileChange) {
                EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Receive ProfileDataChange : " + profileChange);
                // queryProfileId returns -1 when there is no row or the query fails.
                int profileId = queryProfileId();
                // The check drops -1 and 0, and it skips the write when no account exists. For
                // example, a pushed id of 3 with an account set up becomes the account's
                // sync_profile_id, while a missing row changes nothing.
                if (profileId > 0 && AccountSettings.hasDefaultAccount(context)) {
                    AccountSettings.getInstance(context).updateInt("sync_profile_id", profileId);
                    EventLog.logInfo(service, MdmIntentService.TAG, "Mdm sync profile : " + profileId);
                }
            }
        }
        return profileChange;
    }

    /**
     * The sync_profile_id of the first row, or -1.
     */
    private int queryProfileId() {
        int profileId = -1;
        Cursor cursor = null;
        try {
            // A null projection asks for all columns, but only sync_profile_id is read.
            cursor = context.getContentResolver().query(ProfileDataColumns.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the column is missing; the catch below logs the
                // error, and -1 is returned.
                profileId = cursor.getInt(cursor.getColumnIndexOrThrow("sync_profile_id"));
            }
        } catch (Exception e) {
            Log.e(MdmIntentService.TAG, String.valueOf(e.getMessage()));
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileId;
    }

    @Override
    public boolean hasDelete() {
        return hasProfileDataDelete();
    }

    @Override
    public boolean hasChange() {
        return hasProfileDataChange();
    }
}
