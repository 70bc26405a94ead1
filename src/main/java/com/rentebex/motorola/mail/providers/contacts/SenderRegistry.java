/*
 * Turns contacts sync on for the account of the given name under the app's account type. It marks
 * the account syncable for the contacts authority and lets sync run automatically, and because
 * both calls set fixed values, calling it again changes nothing.
 */
package com.rentebex.motorola.mail.providers.contacts;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

/**
 * Registers the account with the Android contacts sync, so that contact changes made on the
 * phone reach the app's contacts sync adapter.
 */
public class SenderRegistry {

    public static void register(Context context, String accountName) {
        Account account = new Account(accountName, "com.rentebex.motorola.mail");
        ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
    }
}
