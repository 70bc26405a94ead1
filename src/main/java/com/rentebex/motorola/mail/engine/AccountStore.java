/*
 * Writes, rewrites and deletes rows in the accounts content provider table, matching rows by the
 * account_uuid column. insertAccount fills a new row with connection fields and fixed starting
 * values. updateAccount rewrites the connection fields of one row chosen by uuid. removeAccount
 * deletes rows and then clears per-account state held by other stores, notifications and
 * singletons. The first two write the device type to AccountSettings only after the provider
 * reports success.
 */
package com.rentebex.motorola.mail.engine;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentebex.motorola.mail.engine.protocol.transport.CertificateStore;
import com.rentebex.motorola.mail.engine.provision.PolicyManager;
import com.rentebex.motorola.mail.ui.common.FilterDialog;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.PasswordHistory;
import com.rentebex.motorola.mail.provider.UncDownloadDao;

public class AccountStore extends Accounts {
	public static boolean insertAccount(Context context, String email,
                                        String userId, String password, String host,
                                        String domain, boolean useSsl, boolean useSdcard,
                                        String protocolVersion, String serverVersion,
                                        boolean activated, boolean clientCert, String deviceType) {
        ContentValues cv = new ContentValues();
        // Every inserted row gets this same constant account_uuid value, and the other two methods
        // select rows by this column.
        cv.put("account_uuid","mailbox");
        cv.put("email_address", email);
        cv.put("user_id", userId);
        cv.put("password", password);
        cv.put("host", host);
        // An explicit domain wins. Otherwise the domain is taken from userId, which must then be
        // non-null because split is called on it.
        if (!TextUtils.isEmpty(domain)) {
            cv.put("domain", domain);
        } else {
            // Split a "DOMAIN\\user" or "DOMAIN/user" login into its parts
            String[] data = userId.split("\\\\|/", 2);
            // The limit of 2 splits only at the first backslash or slash. CORP\jdoe gives domain
            // CORP and user_id jdoe, A/B/C gives A and B/C, and a name with no separator keeps
            // user_id as passed and stores no domain.
            if (data.length > 1) {
                cv.put("domain", data[0]);
                cv.put("user_id", data[1]);
            }
        }
        cv.put("use_ssl", useSsl);
        cv.put("use_sdcard", useSdcard);
        cv.put("protocol_version", protocolVersion);
        cv.put("use_client_cert", clientCert);
        // A null serverVersion leaves server_as_version out of the row rather than storing null;
        // updateAccount does the same.
        if (serverVersion != null) {
            cv.put("server_as_version", serverVersion);
        }
        cv.put("activated", activated);
        // These four columns get fixed values here, and updateAccount never rewrites them.
        cv.put("max_email_age_filter", Integer.valueOf(0));
        cv.put("max_email_body_truncation_size", Integer.valueOf(-1));
        cv.put("max_email_html_body_truncation_size", Integer.valueOf(512000));
        cv.put("led_new_mail", Integer.valueOf(0));

        // insert returns the new row's Uri, or null when nothing was inserted; the contacts and
        // device-type steps run only in the success case.
        if (context.getContentResolver().insert(accounts, cv) != null) {
            boolean contactsTab = AccountSetup2.isEnabled(true, 5);
            if (contactsTab) {
                ContactsAccountHelper.enableGroupVisibility(context, email);
            }
            if (!TextUtils.isEmpty(deviceType)) {
                AccountSettings.setDeviceType(context, deviceType);
            }

            return true;
        }
        return false;
    }

    /**
     * Rewrites the password, host, domain, SSL, SD-card, protocol, server version and client-cert
     * columns of the row whose account_uuid equals uuid; email_address and user_id keep their
     * stored values.
     */
    static boolean updateAccount(Context context, String email,
                                 String userId, String password, String host, String domain,
                                 boolean useSsl, boolean useSdcard, String protocolVersion, String serverVersion,
                                 String uuid, boolean clientCert, String deviceType) {
        ContentValues cv = new ContentValues();
        cv.put("password", password);
        cv.put("host", host);
        // Unlike insertAccount, an empty domain here sets the column to null instead of parsing it
        // out of userId.
        if (!TextUtils.isEmpty(domain)) {
            cv.put("domain", domain);
        } else {
            cv.putNull("domain");
        }
        cv.put("use_ssl", useSsl);
        cv.put("use_sdcard", useSdcard);
        cv.put("protocol_version", protocolVersion);
        cv.put("use_client_cert", clientCert);
        if (serverVersion != null) {
            cv.put("server_as_version", serverVersion);
        }

        // policy_key is set to null on every update, whatever else changed.
        cv.putNull("policy_key");
        // Success means at least one matching row changed. An unknown uuid updates zero rows and
        // returns false without touching the device type.
        if (context.getContentResolver().update(accounts, cv,
                "account_uuid=?", new String[]{uuid}) > 0) {
            if (!TextUtils.isEmpty(deviceType)) {
                AccountSettings.setDeviceType(context, deviceType);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false only when AccountSettings.getInstance throws AccountNotFoundException, which
     * happens before anything is deleted. Any later exception is printed and swallowed, so true
     * does not mean every cleanup step finished.
     */
    static boolean removeAccount(Context context, String uuid) {
        EventLog.logInfo(context, EmailProvider.logTag, "removeAccount...");
        try {
            AccountSettings.getInstance(context).closeDatabase(false);
            try {
                ContentResolver contentResolver = context.getContentResolver();
                // A null uuid deletes every account row, not just one.
                if (uuid != null) {
                    contentResolver.delete(accounts,
                            "account_uuid=?", new String[]{uuid});
                } else {
                    contentResolver.delete(accounts, null, null);
                }
                boolean contactsTab = AccountSetup2.isEnabled(true, 5);
                if (contactsTab) {
                    ContactsAccountHelper.removeAccountsQuietly(context);
                }
                PasswordHistory.clearPasswordHistory(context);
                PolicyManager.getInstance(context).reset();
                FilterDialog.clear(context);
                UncDownloadDao.clearUncData(context);
                // "notification" is the value of Context.NOTIFICATION_SERVICE; ids 1, 3, 101, 201
                // and 4 are cancelled one by one.
                NotificationManager manager = (NotificationManager) context.getSystemService("notification");
                manager.cancel(1);
                manager.cancel(3);
                manager.cancel(101);
                manager.cancel(201);
                manager.cancel(4);
                // Notify listeners that the account was removed
                Intent i = new Intent("com.rentebex.motorola.mail.intent.action.ACCOUNT_REMOVED").putExtra("AccountUuid", uuid);
                // The extra carries uuid as passed, so after a delete-all it is null.
                context.sendBroadcast(i);
                // Both singletons are cleared last, after the removal broadcast has been sent.
                AccountSettings.clearInstance();
                CertificateStore.getInstance().clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } catch (AccountNotFoundException e) {
            return false;
        }
    }

}
