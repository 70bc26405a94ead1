/*
 * Static helpers shared across the engine, plus one static flag. The notification methods all go
 * through buildNotification and notify. Each kind of notice uses a fixed id from the constants, so
 * a new notice replaces the previous one of the same kind instead of stacking. getErrorMessage
 * turns the int results of engine tasks such as FolderSyncCommand.execute into strings. canSync
 * combines the network and roaming checks with an account setting.
 */
package com.rentebex.motorola.mail.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.FolderKinds;

/**
 * Static helpers of the engine: platform feature checks, network and storage state, status-bar
 * notifications, error texts and SQL id lists. AccountSetup2 shares these helpers.
 */
public class NotificationHelper {

    /**
     * Notification ids. Posting again with the same id replaces the notice on screen, and
     * clearSendingNotification cancels by NOTIFICATION_SENDING.
     */
    static final int NOTIFICATION_SENDING = 2;
    static final int NOTIFICATION_ERROR = 3;
    static final int NOTIFICATION_PASSWORD = 4;
    static final int NOTIFICATION_STORAGE = 5;
    static final int NOTIFICATION_NEW_MAIL = 6;

    /**
     * Static, so it lasts for the process and changes only through setAccountSwitchInProgress.
     */
    private static boolean accountSwitchInProgress = false;

    /**
     * True when the feature is on and the platform has at least the given API level (5 brings the
     * account manager and the contacts provider the contacts sync needs).
     */
    public static boolean isEnabled(boolean enabled, int minApiLevel) {
        return enabled && Build.VERSION.SDK_INT >= minApiLevel;
    }

    /**
     * isFeatureEnabled, checkSyncPolicy and waitUntilReady all return the same check as isEnabled.
     */
    public static boolean isFeatureEnabled(boolean enabled, int minApiLevel) {
        return isEnabled(enabled, minApiLevel);
    }

    public static boolean checkSyncPolicy(boolean enabled, int minApiLevel) {
        return isEnabled(enabled, minApiLevel);
    }

    public static boolean waitUntilReady(boolean enabled, int minApiLevel) {
        return isEnabled(enabled, minApiLevel);
    }

    /**
     * Appends the ids comma-separated, as used in "_id IN (...)".
     */
    public static void appendIdList(StringBuilder sb, long[] ids) {
        // With ids {3, 7, 9} it appends "3,7,9"; an empty array appends nothing.
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(ids[i]);
        }
    }

    public static boolean isExternalStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAlive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isRoaming(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming();
    }

    /**
     * Sync may run with a live network, unless the account asks for manual sync while roaming.
     */
    public static boolean canSync(Context context) {
        if (!isNetworkAlive(context)) {
            return false;
        }
        // A roaming device syncs unless the account requires manual sync while roaming. If reading
        // that setting throws, sync is allowed.
        if (isRoaming(context)) {
            try {
                return !AccountSettings.getInstance(context).getBooleanValue("require_manual_sync_when_roaming");
            } catch (RuntimeException e) {
                return true;
            }
        }
        return true;
    }

    /**
     * The user-facing text for an engine result code.
     */
    public static String getErrorMessage(Context context, int code) {
        int res;
        switch (code) {
        // Socket, timeout, unknown-host, interrupted and other IO failures from the tasks all
        // share one network text.
        case -1: case -2: case -3: case -12: case -13: case -14: case -15: case -16:
            res = R.string.error_network;
            break;
        case -4:
            res = R.string.error_ssl;
            break;
        case -5:
            res = R.string.error_protocol_version;
            break;
        case -6:
            res = R.string.error_empty_response;
            break;
        case -7: case -8: case -17:
            res = R.string.error_provision;
            break;
        case -100: case -101: case -104:
            res = R.string.error_storage;
            break;
        case -102:
            res = R.string.error_no_account;
            break;
        case -103:
            res = R.string.error_mailbox_not_ready;
            break;
        // Positive codes are HTTP statuses passed through by the tasks; only 401 and 403 have
        // texts of their own.
        case 401:
            res = R.string.error_authentication;
            break;
        case 403:
            res = R.string.error_forbidden;
            break;
        default:
            // Any other code, such as -999 or an unlisted server status, is formatted into the
            // unknown-error text.
            return context.getString(R.string.error_unknown, Integer.valueOf(code));
        }
        return context.getString(res);
    }

    static Notification buildNotification(Context context, int icon, String title, String text, Intent intent) {
        // A null intent is replaced by an empty one, so every notice has a content intent. The
        // PendingIntent is immutable and uses request code 0, and auto-cancel removes the notice
        // once it is tapped.
        PendingIntent pi = PendingIntent.getActivity(context, 0,
                intent != null ? intent : new Intent(), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
    }

    static void notify(Context context, int id, Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, notification);
    }

    public static void showNotification(Context context, String title, String text) {
        notify(context, NOTIFICATION_ERROR,
                buildNotification(context, R.drawable.stat_notify_warning, title, text, null));
    }

    /**
     * Announces new mail in the folder as the receiving settings say (notify, ringtone, vibrate,
     * LED); the notice opens the mail list.
     */
    static void notifyNewMail(Context context, String folderName, int count) {
        AccountSettings settings = AccountSettings.getInstance(context);
        // Nothing is posted unless notify_new_mail is set.
        if (!settings.getBooleanValue("notify_new_mail")) {
            return;
        }
        Notification n = buildNotification(context, R.drawable.ic_list_mail_unread, context.getString(R.string.noti_new_mail),
                context.getString(R.string.item_count_title, folderName, count),
                new Intent("com.rentebex.motorola.mail.intent.action.START_MAIL_UI"));
        String ringtone = settings.getStringValue("ringtone_uri");
        // With no stored ringtone, sound is set to null and the notice makes no sound.
        n.sound = ringtone != null ? Uri.parse(ringtone) : null;
        if (settings.getBooleanValue("vibrate_new_mail")) {
            n.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (settings.getBooleanValue("led_new_mail")) {
            n.flags |= Notification.FLAG_SHOW_LIGHTS;
            // Green LED blinking 500 ms on and 2000 ms off.
            n.ledARGB = 0xff00ff00;
            n.ledOnMS = 500;
            n.ledOffMS = 2000;
        }
        // All folders share NOTIFICATION_NEW_MAIL, so a notice for another folder replaces this
        // one.
        notify(context, NOTIFICATION_NEW_MAIL, n);
    }

    public static void showPasswordNotification(Context context) {
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.START_SYNC_UI");
        notify(context, NOTIFICATION_PASSWORD,
                buildNotification(context, R.drawable.stat_notify_warning,
                        context.getString(R.string.noti_password_title),
                        context.getString(R.string.noti_password_message), intent));
    }

    public static void clearSendingNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_SENDING);
    }

    public static void clearNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Clears the notifications left over from a previous run of the engine.
     */
    public static void initialize(Context context) {
        // Only the sending notice is cleared; error, password and new-mail notices are left as
        // they are.
        clearSendingNotification(context);
    }

    public static void notifyNoFolders(Context context) {
        showNotification(context, context.getString(R.string.app_name), context.getString(R.string.noti_no_folders));
    }

    public static boolean isAccountSwitchInProgress(Context context) {
        // The context is not read; the result is the static flag.
        return accountSwitchInProgress;
    }

    static void setAccountSwitchInProgress(boolean inProgress) {
        accountSwitchInProgress = inProgress;
    }

    /**
     * The contacts account could not be created; the setup goes on without it.
     */
    public static void onAccountSetupSkipped(Context context) {
        setAccountSwitchInProgress(false);
    }

    /**
     * The account still has to be upgraded when its stored version differs from the app's.
     */
    public static boolean needsUpgrade(Context context) {
        // Reads only the account_upgrade_pending flag in the app's private preferences, false when
        // it was never written.
        return context.getSharedPreferences("com.rentebex.motorola.mail", Context.MODE_PRIVATE)
                .getBoolean("account_upgrade_pending", false);
    }

    /**
     * Stores the inbox date filter; when the policy limit is stricter, the limit wins.
     */
    public static void setFolderFilter(Context context, int filter, int limit) {
        // With limit 3, filter 0 stores 3, filter 5 stores 3 and filter 2 stores 2. With a limit
        // of 0 or less the filter is stored unchanged.
        int value = (limit > 0 && (filter == 0 || filter > limit)) ? limit : filter;
        FolderKinds.setFolderFilter(context, 2, value);
    }

    /**
     * Stores the mail body truncation size given by the policy for the inbox.
     */
    public static void setTruncation(Context context, int inboxId, int size) {
        // The size is stored under folder kind 2, the same kind setFolderFilter uses.
        FolderKinds.setTruncation(context, 2, size);
    }
}
