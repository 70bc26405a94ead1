/*
 * Reacts to the mdm_status_infomation_delete and mdm_status_infomation_change extras of an MDM
 * intent. A delete is only logged. A change writes this app's package name, version name and MDM
 * protocol version into the status table through MdmProvider, updating the existing row or
 * inserting the first one.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.rentebex.motorola.mail.provider.EventLog;

/**
 * Handles MDM status extras. A change answers with this client's package, version and MDM
 * protocol version in the status table.
 */
public class MdmStatusReceiver extends AccountException {
    /**
     * Uses the same provider authority as the other MDM URIs, with the path of the status table in
     * MdmDatabaseHelper.
     */
    static final Uri CONTENT_URI = Uri
            .parse("content://com.rentebex.motorola.mail.mdm.mdmprovider/mdm_status_infomation");

    final MdmIntentService service;

    public MdmStatusReceiver(MdmIntentService pService, Context pContext, Intent pIntent) {
        super(pService, pContext, pIntent);

        service = pService;
    }

    private boolean hasStatusDelete() {
        boolean statusDelete = false;

        if (receivedIntent != null) {
            statusDelete = receivedIntent.getBooleanExtra("mdm_status_infomation_delete", false);
            if (statusDelete) {
                EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Receive StatusDelete : " + statusDelete);
            }
        }
        return statusDelete;
    }

    private boolean hasStatusChange() {
        boolean statusChange = false;

        if (receivedIntent != null) {
            statusChange = receivedIntent.getBooleanExtra("mdm_status_infomation_change", false);
            if (statusChange) {
                EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Receive StatusChange : " + statusChange);
                writeClientStatus();
            }
        }
        return statusChange;
    }

    private void writeClientStatus() {
        ContentValues values = new ContentValues();
        // The package name comes from the context, so it is always the running app's own.
        values.put("client_package_name", context.getPackageName());
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            values.put("client_package_version", pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException leaves the version column null instead of stopping the
            // write.
            values.putNull("client_package_version");
        }
        values.put("mdm_api_version_code", MdmVersion.getProtocolVersion());
        // The name is the code written as text; for example, a protocol version of 3 is stored as
        // 3 and as "3".
        values.put("mdm_api_version_name", String.valueOf(MdmVersion.getProtocolVersion()));
        // A null selection updates every row. On an empty table the update returns 0 and the row
        // is inserted instead, so the first status change inserts and later ones overwrite.
        if (context.getContentResolver().update(CONTENT_URI, values, null, null) == 0) {
            // account_type is set only on insert, so an update keeps the type already stored; a
            // missing extra stores null.
            values.put("account_type", receivedIntent.getStringExtra("account_type"));
            context.getContentResolver().insert(CONTENT_URI, values);
        }
    }

    @Override
    public boolean hasDelete() {
        return hasStatusDelete();
    }

    @Override
    public boolean hasChange() {
        return hasStatusChange();
    }
}
