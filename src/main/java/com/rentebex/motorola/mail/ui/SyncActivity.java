/*
 * Account screen that reads its state from the provider on each resume and follows sync progress
 * through broadcasts. onResume sends the user to the setup wizard when there is no default
 * account. Otherwise it fills in the account address and folder check boxes, registers
 * SyncReceiver for the sync actions and shows a sign-in error from the intent once. SyncReceiver
 * calls back into the final methods here, which set the syncing flag that updateSyncProgress shows
 * and open the resync result. The package update runs from the menu through UpdateCheckTask, the
 * Downloader subclass in notifyDownloadFinished and the offerInstall dialog.
 */
package com.rentebex.motorola.mail.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.dashboard.RentebexDashBoard;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.ui.common.LockActivity;
import com.rentebex.motorola.mail.update.Downloader;
import com.rentebex.motorola.mail.update.UpdateCheckTask;

/**
 * The account's sync screen: the account, which kinds of data are synced (a check box per
 * folder kind), the sync state, and the account actions (edit, full resync, platform sync
 * settings, dashboard). An extra HttpStatusCode 401 shows the sign-in error, whose button opens
 * EditAccountActivity. Its menu also checks for a package update, which it then fetches and offers.
 */
public class SyncActivity extends LockActivity {
    /** Folder kinds with a check box: mail, contacts, calendar, tasks, notes. */
    static final int[] FOLDER_KINDS = { 2, 3, 4, 5, 6 };
    /**
     * Same order as FOLDER_KINDS: the check box at index i toggles kind FOLDER_KINDS[i].
     */
    private static final int[] CHECKBOX_IDS = { R.id.sync_mail, R.id.sync_contacts, R.id.sync_calendar,
            R.id.sync_tasks, R.id.sync_notes };
    /**
     * Suffixes of the broadcast actions; onResume adds the app's action prefix to each.
     */
    private static final String[] ACTIONS = { "INITIALIZE_FOLDER_STARTED", "RESYNC_STARTED", "RESYNC_DONE",
            "RESYNC_FAILED", "SYNC_ITEMS_STARTED", "SYNC_ITEMS_FAILED", "SYNC_ITEMS_DONE", "PING_FAILED" };

    ProgressDialog progressDialog;
    AlertDialog errorDialog;
    AlertDialog packageUpdateDialog;
    View placeholderView;
    final SyncEventNotes notificationHelper = new SyncEventNotes(this);

    private final SyncReceiver receiver = new SyncReceiver(this);
    /**
     * Filled in onCreate, one per folder kind; the other methods assume that has already happened.
     */
    private final CheckBox[] checkBoxes = new CheckBox[FOLDER_KINDS.length];
    /**
     * Shared between the receiver callbacks, which set it, and updateSyncProgress, which shows it.
     */
    private boolean syncing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_activity);
        setTitle(R.string.sync_title);
        for (int i = 0; i < FOLDER_KINDS.length; i++) {
            checkBoxes[i] = (CheckBox) findViewById(CHECKBOX_IDS[i]);
            // Each listener keeps its own folder kind, so a click knows which kind to switch
            // without looking at the view id.
            checkBoxes[i].setOnClickListener(new SyncKindClickListener(this, FOLDER_KINDS[i]));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a default account nothing below can be filled, so the wizard starts and this
        // screen finishes. Returning here, before registerReceiver, is why onPause has to tolerate
        // a receiver that was never registered.
        if (!AccountSettings.hasDefaultAccount(this)) {
            MailProviderUtils.startWizard(this);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.sync_account)).setText(getAccountName());
        // Check boxes and status are read fresh on every resume, so changes made in other screens
        // show up.
        updateFolderCheckBoxes();
        updateSyncProgress();
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            // Example: RESYNC_DONE is listened for as
            // com.rentebex.motorola.mail.intent.action.RESYNC_DONE.
            filter.addAction("com.rentebex.motorola.mail.intent.action." + action);
        }
        registerReceiver(receiver, filter);
        Intent intent = getIntent();
        // While errorDialog is set, no new error dialog is built here, so dialogs don't stack up
        // across resumes.
        if (intent != null && errorDialog == null) {
            // -1 means the intent carries no status. A status such as 401 picks the message and is
            // also passed to the OK button's listener.
            int status = intent.getIntExtra("HttpStatusCode", -1);
            if (status != -1) {
                errorDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(ErrorMessages.getMessage(this, 0, status))
                        .setPositiveButton(android.R.string.ok, new SyncDialogClickListener(this, status))
                        .setOnCancelListener(new SyncCancelListener(this))
                        .create();
                errorDialog.show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered: onResume left early
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the onResume that follows read the new HttpStatusCode.
        setIntent(intent);
    }

    /**
     * Address of the first account row, or an empty string when there is no row or the query
     * returns null.
     */
    private String getAccountName() {
        Cursor c = getContentResolver().query(Accounts.accounts, new String[] { "email_address" }, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getString(0);
                }
            } finally {
                c.close();
            }
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 to 5 are the cases of onOptionsItemSelected, so changing one means changing
        // both.
        menu.add(0, 1, 0, R.string.dashboard_title);
        menu.add(0, 2, 0, R.string.edit_account_title);
        menu.add(0, 3, 0, R.string.menu_full_resync);
        menu.add(0, 4, 0, R.string.menu_sync_settings);
        menu.add(0, 5, 0, R.string.menu_check_update);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                startActivity(new Intent(this, RentebexDashBoard.class));
                return true;
            case 2:
                startActivity(new Intent(this, EditAccountActivity.class));
                return true;
            case 3:
                // A full resync starts only after confirmation; cancel passes a null listener,
                // which just closes the dialog.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.full_resync_confirm)
                        .setPositiveButton(android.R.string.ok, new FullResyncClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            case 4:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.sync_settings_message)
                        .setPositiveButton(android.R.string.ok, new SyncSettingsClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            case 5:
                // the update service's host is a setting
                UpdateCheckTask task = new UpdateCheckTask(this, new SyncActivityListener(this));
                // The check starts only when hasValidVersion passes; the host is null if the
                // setting was never saved.
                if (task.hasValidVersion()) {
                    task.execute(PreferenceManager.getDefaultSharedPreferences(this).getString("update_host", null));
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by SyncReceiver: syncing is true while a folder is being initialised.
     */
    final void updateSyncStatus(boolean syncing, long folderId, int folderKind) {
        // Only stores the flag; the view changes when updateSyncProgress runs.
        this.syncing = syncing;
    }

    /**
     * Example: syncing true shows the progress bar and the syncing text; false hides the bar as
     * GONE, so it takes no space.
     */
    final void updateSyncProgress() {
        ((ProgressBar) findViewById(R.id.sync_progress)).setVisibility(syncing ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.sync_status)).setText(syncing ? R.string.sync_status_syncing
                : R.string.sync_status_idle);
    }

    final void updateFolderCheckBoxes() {
        for (int i = 0; i < FOLDER_KINDS.length; i++) {
            // Boxes are set from the stored per-kind setting, not from their own last state.
            checkBoxes[i].setChecked(FolderKinds.isSyncEnabled(getContentResolver(), FOLDER_KINDS[i]));
        }
    }

    final void onResyncStarted(Intent intent) {
        // Sets the flag without refreshing the view; a later updateSyncProgress shows it.
        syncing = true;
    }

    final void onResyncDone(Intent intent) {
        syncing = false;
        // Closes the resync progress dialog if one is open.
        dismissProgress();
        Toast.makeText(this, R.string.resync_done, Toast.LENGTH_SHORT).show();
    }

    final void onResyncFailed(Intent intent) {
        syncing = false;
        dismissProgress();
        // The StatusCode extra, or 0 when it is missing, picks the message; the OK listener gets 0
        // rather than an HTTP status.
        errorDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(ErrorMessages.getMessage(this, 0, intent.getIntExtra("StatusCode", 0)))
                .setPositiveButton(android.R.string.ok, new SyncDialogClickListener(this, 0))
                .setOnCancelListener(new SyncCancelListener(this))
                .create();
        errorDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulled so that a second call does nothing.
            progressDialog = null;
        }
    }

    /** Package update: the download has started in the placeholder view. */
    final void showProgressBar(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Both the container and its inner progress view are shown; a null view is ignored.
            view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
    }

    /** Package update: the download is over, the placeholder view goes away. */
    final void finishPackageUpdate(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Package update: fetches the newer package at imageUrl into the app's files as fileName, then
     * offers it.
     */
    final void notifyDownloadFinished(String imageUrl, final String fileName) {
        // Anonymous Downloader subclass: when the download completes, the normal handling runs
        // first and then the install offer for the file just written.
        new Downloader(this, (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)) {
            @Override
            protected void onDownloadComplete() {
                super.onDownloadComplete();
                // The app's own name is passed as the package name shown in the message.
                offerInstall(fileName, getString(R.string.app_name));
            }
        }.startDownload(getFilesDir().getAbsolutePath(), imageUrl, fileName);
    }

    /**
     * Package update: offers to install the downloaded package, or to delete it.
     */
    final void offerInstall(String fileName, String packageName) {
        // Three choices: install, later or delete. The delete listener also gets the stored
        // account_uuid, and cancelling has its own listener.
        packageUpdateDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(getString(R.string.update_downloaded, packageName))
                .setPositiveButton(R.string.update_install, new PackageInstallListener(this, fileName))
                .setNeutralButton(R.string.update_later, new SyncDialogDismissListener(this))
                .setNegativeButton(R.string.update_delete, new DeleteFileClickListener(this, fileName,
                        AccountSettings.getInstance(this).getStringValue("account_uuid")))
                .setOnCancelListener(new SyncDialogCancelListener(this))
                .create();
        packageUpdateDialog.show();
    }

    /**
     * Removes every notification this app has posted, not only the sync ones.
     */
    final void clearNotifications() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
