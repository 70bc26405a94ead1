/*
 * Static helpers for account setup, storage checks, policy limits and SQL list building. Most
 * methods forward to NotificationHelper, several of them under different names with the same
 * result. The rest read shared preferences, the active account, PolicyManager or the
 * IntentReceiver low-storage flag, or they start a service or a media scanner. Apart from constant
 * tables, no state is held here.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.StorageInfo;
import com.rentebex.motorola.mail.engine.provision.PolicyManager;
import com.rentebex.motorola.mail.provider.Accounts;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Account setup, storage and policy helpers. The helpers it shares with the engine (feature
 * checks, network and storage state, error texts, id lists) are NotificationHelper's.
 */
public class AccountSetup2 {

    /** Free bytes below which storage counts as low. */
    static final long LOW_STORAGE_BYTES = 1048576L;

    /** Selectable mail download sizes in bytes; 0 means the whole message. */
    private static final String[] DOWNLOAD_SIZE_VALUES = { "512", "1024", "2048", "5120", "10240",
            "20480", "51200", "102400", "0" };

    /**
     * isEnabled, isSyncAllowed and isVersionSupported make the same call with the same arguments,
     * so they always agree.
     */
    public static boolean isEnabled(boolean enabled, int minApiLevel) {
        return NotificationHelper.isEnabled(enabled, minApiLevel);
    }

    public static boolean isSyncAllowed(boolean enabled, int minApiLevel) {
        return NotificationHelper.isEnabled(enabled, minApiLevel);
    }

    public static boolean isVersionSupported(boolean enabled, int minApiLevel) {
        return NotificationHelper.isEnabled(enabled, minApiLevel);
    }

    public static String getErrorMessage(Context context, int code) {
        return NotificationHelper.getErrorMessage(context, code);
    }

    /**
     * isExternalStorageReady, hasExternalStorage and isSdCardMounted all give the same answer.
     */
    public static boolean isExternalStorageReady() {
        return NotificationHelper.isExternalStorageReady();
    }

    public static boolean hasExternalStorage() {
        return NotificationHelper.isExternalStorageReady();
    }

    public static boolean isSdCardMounted() {
        return NotificationHelper.isExternalStorageReady();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NotificationHelper.isNetworkAlive(context);
    }

    public static void appendIds(StringBuilder sb, long[] ids) {
        NotificationHelper.appendIdList(sb, ids);
    }

    /**
     * Writes the boxed ids comma-separated with no spaces, so 3 and 7 give 3,7; a null element is
     * written as null.
     */
    public static void appendIds(StringBuilder sb, Long[] ids) {
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(ids[i]);
        }
    }

    /**
     * Row ids, comma-separated, as used in "_id IN (...)".
     */
    public static void appendValues(StringBuilder sb, long[] ids) {
        NotificationHelper.appendIdList(sb, ids);
    }

    /**
     * Appends the values quoted and comma-separated, as used in "folder_id IN (...)".
     */
    public static void appendValues(StringBuilder sb, String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // sqlEscapeString wraps each value in single quotes and doubles any quote inside, so
            // it's becomes 'it''s'.
            sb.append(android.database.DatabaseUtils.sqlEscapeString(values[i]));
        }
    }

    public static void showErrorNotification(Context context, String title, String text) {
        NotificationHelper.showNotification(context, title, text);
    }

    /**
     * Unmounted storage never counts as low here; only mounted storage under the threshold throws.
     */
    public static void checkStorage() throws LowStorageException {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && StorageInfo.getAvailableBytes() < LOW_STORAGE_BYTES) {
            throw new LowStorageException();
        }
    }

    public static void notifyStorageLow(Context context) {
        NotificationHelper.notify(context, NotificationHelper.NOTIFICATION_STORAGE,
                NotificationHelper.buildNotification(context, R.drawable.stat_notify_warning,
                        context.getString(R.string.app_name), context.getString(R.string.noti_storage_low), null));
    }

    /**
     * An account is ready for sync when one is active and storage is not low.
     */
    public static boolean isAccountReady(Context context) {
        // This reads the static storageLow flag that IntentReceiver keeps, not the storage itself.
        return AccountSettings.hasDefaultAccount(context) && !IntentReceiver.storageLow;
    }

    public static boolean isManualSyncRestricted(Context context) {
        // Manual sync is restricted only while roaming and when canSync returns false.
        return NotificationHelper.isRoaming(context) && !NotificationHelper.canSync(context);
    }

    /**
     * Needs S/MIME processing: an S/MIME message (type 2) or one with S/MIME flags set.
     */
    public static boolean needsSmimeProcessing(int messageType, int smimeFlags) {
        return messageType == 2 || smimeFlags != 0;
    }

    /** The contacts account setup has finished (successfully or not). */
    public static void complete(Context context) {
        NotificationHelper.setAccountSwitchInProgress(false);
    }

    public static void onAccountCreated(Context context) {
        // commit writes the flag synchronously before it returns.
        context.getSharedPreferences("com.rentebex.motorola.mail", Context.MODE_PRIVATE).edit()
                .putBoolean("account_upgrade_pending", false).commit();
    }

    /** A sent mail leaves no sending notification behind. */
    public static void onMailSent(Context context) {
        NotificationHelper.clearSendingNotification(context);
    }

    /**
     * The body of a 451 response; it names the server the account has moved to.
     */
    public static String parseProvisionData(HttpResponse response) {
        return readBody(response);
    }

    public static String readBody(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        // A null result means either no body or a read failure, and callers cannot tell the two
        // apart.
        if (entity == null) {
            return null;
        }
        try {
            return EntityUtils.toString(entity);
        } catch (IOException e) {
            return null;
        }
    }

    public static void requestFolderSync(Context context) {
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS");
        // The explicit class and the app's own package keep this intent inside the application.
        intent.setClass(context, SyncControllerService.class);
        context.startService(intent.setPackage(context.getPackageName()));
    }

    /** A pending policy (a required password not yet checked) must be set up first. */
    public static boolean isProvisionNeeded(Context context) {
        // The password check is consulted only when an active account exists.
        return Accounts.hasActiveAccount(context.getContentResolver())
                && PolicyManager.getInstance(context).needsPasswordCheck();
    }

    public static void runSetup(Context context) {
        new com.rentebex.motorola.mail.engine.provision.ProvisionManager(context, false).promptLockPassword();
    }

    public static boolean isEncryptionEnabled(Context context) {
        // This reads false when the storage flag was never stored.
        return context.getSharedPreferences("provision_encryption", Context.MODE_PRIVATE).getBoolean("storage", false);
    }

    /**
     * Files are stored unencrypted, so the decrypted file is the file itself; the listener hears
     * of it once the media scanner has indexed it.
     */
    public static void decryptFile(Context context, String path, ContentChangeListener listener, Object token) {
        // The MediaScanner is created and not kept; downloadToFile below does exactly the same.
        new MediaScanner(context, path, listener, token);
    }

    public static void downloadToFile(Context context, String path, ContentChangeListener listener, Object token) {
        new MediaScanner(context, path, listener, token);
    }

    public static String[] getDownloadSizeValues() {
        // A copy is returned so that callers cannot change the shared table.
        return DOWNLOAD_SIZE_VALUES.clone();
    }

    /**
     * A size is allowed when it does not exceed the policy limit (0 = whole message, allowed only
     * without a limit).
     */
    public static boolean isDownloadSizeAllowed(int size, int limit) {
        // With a limit of 5120, sizes 2048 and 5120 pass while 10240 and 0 fail; a limit of 0 or
        // less allows any size.
        if (limit <= 0) {
            return true;
        }
        return size > 0 && size <= limit;
    }

    /**
     * Date filters are codes 0 (all) to 5 (one month); a larger code is a longer range.
     */
    public static boolean isDateLimitAllowed(int dateLimit, int maxDateLimit) {
        // With a maximum of 3, codes 1 to 3 pass while 4 and 0 fail; a maximum of 0 or less allows
        // every code.
        if (maxDateLimit <= 0) {
            return true;
        }
        return dateLimit != 0 && dateLimit <= maxDateLimit;
    }
}
