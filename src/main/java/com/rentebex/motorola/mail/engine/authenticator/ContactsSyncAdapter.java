/*
 * Runs when the framework asks for a contacts sync and, after a series of early-exit checks, hands
 * the work to the engine by intent instead of syncing here. It skips accounts of other types,
 * returns when no EAS contacts folder rows exist, returns for an upload request with no dirty raw
 * contacts, and returns when master sync or background data is off. Uploads go out as a
 * COMMAND_QUEUED broadcast and other syncs start the SYNC_ITEMS service in this package, both
 * tagged with folder kind 3 and the manual flag.
 */
package com.rentebex.motorola.mail.engine.authenticator;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.rentebex.motorola.mail.provider.EasContactsFolders;

/**
 * Call the EAS sync engine to synchronize contacts.
 * The framework reaches this adapter through the binder returned by
 * {@link EasContactsSyncAdapterService}.
 */
class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {

    // Instance fields
    final EasContactsSyncAdapterService service;
    /**
     * Kept separately from service: the queries and the COMMAND_QUEUED broadcast use this context,
     * while system services and startService go through the service.
     */
    private Context context;


    public ContactsSyncAdapter(
            EasContactsSyncAdapterService service,
            Context context, 
            boolean autoInitialize) {
        super(context, autoInitialize);
        this.service = service;
        this.context = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient provider, SyncResult syncResult) {


        // Only handle accounts of this app's type
        if (account != null) {
            // A null account passes this check, so only a non-null account of another type stops
            // the sync here.
            if (!TextUtils.equals(account.type, "com.rentebex.motorola.mail")) {
                return;
            }
        }

        // If there are no EAS contacts folders, take no action
        ContentResolver resolver = context.getContentResolver();
        if (!hasRawContacts(resolver)) {
            return;
        }

        // If there are changes to Android contacts to upload, check
        // whether there are any dirty rows; if not, take no action
        if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD)) {
            // Asks only for _id rows flagged DIRTY=1 under this account; one row is enough, so
            // moveToFirst alone decides. If the query returns null, this check is skipped and the
            // sync goes on.
            Cursor dirtyContacts = resolver.query(
                    RawContacts.CONTENT_URI.buildUpon()
                    .appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name)
                    .appendQueryParameter(RawContacts.ACCOUNT_TYPE, "com.rentebex.motorola.mail")
                    .build(),
                    new String [] {RawContacts._ID},
                    RawContacts.DIRTY + "=1",
                    null,
                    null);
            if (dirtyContacts != null) {
                try {
                    if (!dirtyContacts.moveToFirst()) {
                        return;
                    }
                } finally {
                    // Closed in finally so the early return above still releases the cursor.
                    dirtyContacts.close();
                }
            }
        }

        // If master sync or background data is disabled, just exit
        boolean masterEnabled = ContentResolver.getMasterSyncAutomatically();
        ConnectivityManager connMgr = (ConnectivityManager) service.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (!masterEnabled || !connMgr.getBackgroundDataSetting()) {
            return;
        }

        // Run a sync operation now
        boolean runImmediately = extras.getBoolean(
                ContentResolver.SYNC_EXTRAS_MANUAL, false);
        // Upload requests go out as a broadcast to be queued, while download requests start the
        // engine service directly, and setPackage keeps that intent inside this app.
        if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD)) {
            Intent cmd = new Intent();
            cmd.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
            cmd.putExtra("FolderKind", 3);
            cmd.putExtra("RunImmediately", runImmediately);

            context.sendBroadcast(cmd);
        } else {
            Intent cmd = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
            cmd.putExtra("FolderKind", 3);
            cmd.putExtra("RunImmediately", runImmediately);
            service.startService(cmd.setPackage(service.getPackageName()));
        }
    }


    /**
     * Return true if there is at least one EAS contacts folder.
     *
     * @param resolver      A content resolver for this service's context.
     * @return              True if there are EAS contacts folders, and false otherwise.
     */
    private boolean hasRawContacts(ContentResolver resolver) {
        boolean result = false;

        // Counts nothing; it only checks whether the folders table has at least one row. A null
        // cursor leaves result false, so no sync runs.
        Cursor count = resolver.query(EasContactsFolders.CONTENT_URI,
                new String[] {"_id"},
                null,
                null,
                null);
        if (count != null) {
            try {
                if (!count.moveToFirst()) {
                    result = false;
                } else {
                    result = true;
                }
            } finally {
                count.close();
            }
        }
        return result;
    }
}
