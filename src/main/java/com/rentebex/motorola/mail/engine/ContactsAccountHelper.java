/*
 * Registers the mail account with the Android AccountManager and prepares the contacts provider to
 * show its contacts. The static syncSupported flag is fixed once from the platform SDK level. The
 * instance methods share one Account built by createAccount, which setAutoSync needs to have run
 * first. Accounts are added through AccountManager.addAccount with a bundle of username, password
 * and a contacts flag, and the results go to callback classes. enableGroupVisibility inserts a
 * settings row and a group for the account type when none exists yet.
 */
package com.rentebex.motorola.mail.engine;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Settings;
import android.util.Log;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.FolderKinds;

import java.util.Properties;

/**
 * Wraps the Android account and contacts-provider calls for the "com.rentebex.motorola.mail" account
 * type. Every entry point returns early, with false or doing nothing, when syncSupported is false.
 */
public class ContactsAccountHelper {

    static final String TAG = ContactsAccountHelper.class.getSimpleName();
    /**
     * Decided once in the static block below; it is true from Eclair (API 5), where AccountManager
     * and ContactsContract first appear.
     */
    private static boolean syncSupported = false;
    /**
     * Set only by createAccount; setAutoSync reads it, so createAccount must run first on the same
     * instance.
     */
    private Account account;
    static {
        // Build.VERSION.SDK holds the level as a string, so it is parsed before the comparison.
        if(Integer.parseInt(Build.VERSION.SDK)>= Build.VERSION_CODES.ECLAIR) {
            syncSupported = true;
        } else {
            syncSupported = false;
        }
    }

    public boolean createAccount(String _username) {
        if(syncSupported) {
            account = new Account(_username, "com.rentebex.motorola.mail");
            if(account != null) {
                return true;
            }
        }
        return false;
    }

    public void setAutoSync(String username, boolean val){
        if(syncSupported) {
            // Toggles automatic sync of the contacts authority for the stored account.
            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, val);
        }
    }


    public boolean isMasterSyncEnabled() {
        if(!syncSupported) {
            return false;
        }
        // Reports the device-wide master sync switch, which applies on top of the per-account
        // setting.
        return ContentResolver. getMasterSyncAutomatically();
    }

    public static void createAccountFromStore(Context context) {
        if(!syncSupported) {
            return ;
        }
        // Reject to create if account is not active.
        if (!Accounts.hasActiveAccount(context.getContentResolver())) {
            NotificationHelper.onAccountSetupSkipped(context);
        } else if (AccountManager.get(context).getAccountsByType("com.rentebex.motorola.mail").length > 0) {
            // Reject to create if account has already exist in account manager.
            NotificationHelper.onAccountSetupSkipped(context);
        } else {
            try {
                AccountSettings mgr = AccountSettings.getInstance(context);
                String email = mgr.getStringValue("email_address");
                String pwd = mgr.getStringValue("password");

                // The stored email and password become the new account's credentials, and the
                // contacts flag follows whether sync is enabled for folder kind 3.
                Bundle b = new Bundle();
                b.putString("username", email);
                b.putString("password", pwd);
                b.putBoolean("contacts", FolderKinds.isSyncEnabled(context.getContentResolver(), 3));

                // The call returns before the account exists; AccountSetupCallback receives the
                // outcome, together with the context and email.
                AccountManager.get(context).addAccount("com.rentebex.motorola.mail",
                            null,
                            null,
                            b,
                            null,
                            new AccountSetupCallback(context, email),
                            null);
            } catch (AccountException e) {
                // An AccountException here is handled the same way as the two skipped cases above.
                NotificationHelper.onAccountSetupSkipped(context);
            }
        }
    }

    /**
     * Unlike createAccountFromStore, this takes credentials from the given properties, sets
     * contacts to false and replaces any existing account of this type instead of skipping.
     * Results go to AddAccountCallback with the properties and handler.
     */
    public static void addAccount2(Context context, final Properties accountInfo, Handler handler) {
        if(!syncSupported) return;
        if (accountInfo == null) return;
        String email = accountInfo.getProperty("email_address");
        String pwd = accountInfo.getProperty("password");

        Bundle b = new Bundle();
        b.putString("username", email);
        b.putString("password", pwd);
        b.putBoolean("contacts", false);

        // Before adding an account in here, delete all other accounts first.
        removeExistingAccounts(context);
        AccountManager.get(context).addAccount("com.rentebex.motorola.mail",
                null,
                null,
                b,
                null,
                new AddAccountCallback(context, accountInfo, handler),
                null);

    }

    static void removeExistingAccounts(Context context) {
        if(!syncSupported) return;
        for (Account account : AccountManager.get(context).getAccountsByType("com.rentebex.motorola.mail")) {
            // No callback is passed and no future result is checked, so the removals are not
            // waited for.
            AccountManager.get(context).removeAccount(account, null, null);
        }
    }

    /**
     * Performs the same removal as removeExistingAccounts, but any exception during lookup or
     * removal is swallowed.
     */
    public static void removeAccountsQuietly(Context context) {
        if(!syncSupported) return;
        AccountManager manager = AccountManager.get(context);
        if(manager == null ) return;
        try {
            for (Account account : manager.getAccountsByType("com.rentebex.motorola.mail")) {
                AccountManager.get(context).removeAccount(account, null, null);
            }
        } catch (Exception e) {
            // ignore
        }
    }
    
    /**
     * Inserts a visible group owned by the given account and returns the row id parsed from the
     * returned URI, or -1 when the insert yields no URI.
     */
    private static long createGroup(ContentResolver resolver, String title, String accountName, String accountType) {
        long id = -1;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, title);
        values.put(ContactsContract.Groups.ACCOUNT_NAME, accountName);
        values.put(ContactsContract.Groups.ACCOUNT_TYPE, accountType);
        values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
        Uri uri = resolver.insert(ContactsContract.Groups.CONTENT_URI, values);
        if (uri != null) {
            id = ContentUris.parseId(uri);
        }
        return id;        
    }
    
    public static void enableGroupVisibility(Context context, String accountName) {
        if(!syncSupported) return;
        ContentResolver resolver = context.getContentResolver();
        String keyAccountType = Settings.ACCOUNT_TYPE;
        // Matches on account type only, so a settings row for any account of this type counts as
        // present.
        String clause = keyAccountType + "=\'" +  "com.rentebex.motorola.mail" + "\'";
        Cursor c = resolver.query(Settings.CONTENT_URI, 
                new String []{Settings.ACCOUNT_TYPE},
                clause,
                null, null);
        try {
            boolean isFound = false;
            if(c.moveToFirst()) {
                // if one is found don't have to append anymore
                isFound = true;
            }
            if(!isFound) {
                try {
                    ContentProviderClient  client = resolver.acquireContentProviderClient(ContactsContract.AUTHORITY_URI);
                    ContentValues values = new  ContentValues();
                    values.put(Settings.ACCOUNT_NAME, accountName);
                    values.put(Settings.ACCOUNT_TYPE, "com.rentebex.motorola.mail");
                    // Setting ungrouped contacts visible lets this account's contacts show even
                    // when they belong to no group.
                    values.put(Settings.UNGROUPED_VISIBLE, true);
                    // The CALLER_IS_SYNCADAPTER parameter marks the insert as a write by the
                    // account's sync adapter.
                    Uri settingsUri = ContactsContract.Settings.CONTENT_URI.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, 
                            "true").build();
                    client.insert(settingsUri, values);
                    // The group is created only after the settings insert returns; if that insert
                    // throws RemoteException, no group is made.
                    createGroup(resolver, context.getString(R.string.app_name), accountName, "com.rentebex.motorola.mail");
                } catch (RemoteException e) {
                    Log.d(TAG, "Cannot make the Group Visible");
                }
            }
        } finally {
            // The cursor is closed whether or not the inserts succeeded.
            if(c != null) {
                c.close();
                c = null;
            }
        }
    }
}
