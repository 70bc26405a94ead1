/*
 * Keeps framework accounts and sync settings in step with the engine's active account. onCreate
 * registers SyncStatusListener for settings changes, which call updateContactsSyncSetting, and
 * AccountsUpdateListener for account changes, which call checkAccount; onDestroy removes both.
 * When checkAccount finds no framework account for the active email address, it posts to
 * SyncHandler, which binds SyncControllerService through SyncServiceConnection, polls until
 * syncController is set, and runs SyncStopTask to call removeAccount and unbind. syncBound guards
 * bind and unbind so each happens at most once per cycle.
 */
package com.rentebex.motorola.mail.engine.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.rentebex.motorola.mail.engine.NotificationHelper;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.FolderKinds;

/**
 * A background service that keeps the Android framework sync settings and accounts
 * in step with the EAS sync engine.
 */
public class EasSyncManagerService extends Service {
    // Constants
    private static final String TAG = EasSyncManagerService.class.getSimpleName();

    //=============== Instance fields ===========================================
    private Handler mainHandler = new Handler();

    // Framework objects
    private Object statusHandle;

    // Synchronization objects
    private boolean syncBound;
    /**
     * Set by SyncServiceConnection on connect and cleared on disconnect; SyncHandler treats null
     * as not yet bound, and SyncStopTask calls through it from a worker thread.
     */
    SyncControllerService syncController;

    // Listeners for framework synchronization events
    private SyncStatusListener statusListener;
    /**
     * Kept so onDestroy can remove the same listener instance it registered.
     */
    private AccountsUpdateListener accountsListener;

    // Objects for the internal handler to communicate with the main Handler thread
    private final Handler syncHandler = new SyncHandler(this);
    /**
     * One connection object is reused so unbindService gets the same instance that bindService
     * got.
     */
    private ServiceConnection serviceConnection = new SyncServiceConnection(this);

    // The communication channel to the service.
    private final IBinder binder = new SyncBinder(this);


    /**
     * Same value as SyncHandler's private constant; the two must stay equal for the message to be
     * handled.
     */
    private static final int MSG_CHECK_ACCOUNT = 101;


    // Public methods

    /**
     * Make sure the sync engine's contacts sync setting matches the Android framework setting.
     */
    final void updateContactsSyncSetting() {
        // Get the name of the active EAS account, or null if there isn't one
        ContentValues account = Accounts.getActiveAccountValues(
                getContentResolver(),
                new String[]{"email_address"});

        // If there is an active account, get the framework sync settings for it
        String accountName = null;
        // No active account, or one with no email address, leaves accountName null and the method
        // does nothing.
        if (account != null) {
            accountName = account.getAsString("email_address");
        }
        if (accountName != null) {
            ContentResolver contentResolver = getContentResolver();
            // The framework account is rebuilt from the email address, so it matches only if
            // addAccount used that address as username. Contacts count as enabled only when both
            // auto-sync and master sync are on; for example, auto-sync on with master sync off
            // gives false.
            boolean syncContacts = ContentResolver.getSyncAutomatically(
                    new Account(accountName, "com.rentebex.motorola.mail"),
                    ContactsContract.AUTHORITY);
            // Also need to check the global sync setting
            syncContacts = ContentResolver.getMasterSyncAutomatically() && syncContacts;
            // If the sync engine setting is different from the framework setting, set it
            if (syncContacts != FolderKinds.isSyncEnabled(contentResolver, 3)) {
                // Written only on a difference, so repeated status callbacks do not rewrite folder
                // kind 3.
                FolderKinds.setSyncEnabled(getContentResolver(), 3, syncContacts);
            }
        }

        return;
    }


    /**
     * Start a connection to the sync engine that handles requests.
     */
    final void bindSyncController() {
        // The flag is set as soon as the bind is requested, before any connection arrives, so
        // SyncHandler's retries do not bind again.
        if (!syncBound) {
            Intent intent = new Intent(this, SyncControllerService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            syncBound = true;
        }
    }


    /**
     * Unhook from the sync engine.
     */
    final void unbindSyncController() {
        // Does nothing when unbound, and clearing the flag lets a later bindSyncController start a
        // fresh binding.
        if (syncBound) {
            unbindService(serviceConnection);
            syncBound = false;
        }
    }


    /**
     * Make sure there is a matching framework account for the active
     * account. If not, hand the matter to the sync controller. If there is no
     * active account, or if the user is temporarily switching accounts, don't
     * act.
     */
    final void checkAccount() {
        // Get the accounts known to the framework
        AccountManager accountManager = AccountManager.get(this);
        Account[] accountList = accountManager.getAccountsByType("com.rentebex.motorola.mail");

        // Get the name of the active account. If there isn't one, we're
        // done, and the rest of this method doesn't apply. If the user is
        // manually switching accounts, we also need to hold off until the switch
        // is complete.
        ContentValues activeAccount = Accounts.getActiveAccountValues(
                getContentResolver(),
                new String[]{"email_address"});

        String activeAccountName = null;
        if (activeAccount != null) {
            activeAccountName = activeAccount
                    .getAsString("email_address");
        }
        // Returning here also means no message is posted, so nothing is removed during an account
        // switch.
        if (activeAccountName == null || NotificationHelper.isAccountSwitchInProgress(this)) {
            return;
        }

        // See if there is a framework account matching the active account
        boolean accountFound = false;
        for (Account acct : accountList) {
            // Letter case is ignored, so names that differ only in case count as a match.
            if (acct.name.equalsIgnoreCase(activeAccountName)) {
                accountFound = true;
                break;
            }
        }

        // Let the handler call the sync controller about the missing account
        if (!accountFound) {
            // Posted instead of handled here because binding completes asynchronously; arg1 starts
            // at 0 as the retry count.
            syncHandler.sendEmptyMessage(MSG_CHECK_ACCOUNT);
        }
    }

    // Background methods
    @Override
    public void onCreate() {
        // The settings observer is registered first, then the account listener, which with its
        // final argument true also calls checkAccount once right away on mainHandler.
        super.onCreate();

        // Create a listener for framework sync setting changes
        statusListener = new SyncStatusListener(this);
        // The returned handle is needed to remove this observer in onDestroy.
        statusHandle = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, statusListener);

        // Create a listener for account changes
        accountsListener = new AccountsUpdateListener(this);

        // Start listening for framework account changes, and check the ones we have
        AccountManager.get(getApplication()).addOnAccountsUpdatedListener(
                accountsListener, mainHandler, true);
    }

    @Override
    public void onDestroy() {
        // Stop listening for events
        ContentResolver.removeStatusChangeListener(statusHandle);
        // Removes the same listener instance registered in onCreate so no account callback reaches
        // the destroyed service.
        AccountManager.get(getApplication()).removeOnAccountsUpdatedListener(
                accountsListener);

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
