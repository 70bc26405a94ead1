/*
 * Dispatches mail menu commands for one message or for a multi-selection: handleAction maps each
 * menu id to a compose, sync, move, delete, flag, categorize or create-event/task action. Message
 * data comes from the MailItemProvider, and list refreshes and selection-mode changes go back
 * through the MailListController. Confirmations are built in showDialog, which keeps one
 * AlertDialog in the dialog field and hands this handler to small listener classes that read
 * activity, callbacks and flagChoices. A move is a round trip: moveItems starts the folder picker
 * with request code 0, and the host must pass that result to onActivityResult, which sends the
 * returned ids and folder to MailHelper.syncItems. Subclasses supply populateMenu, which adds the
 * ids that handleAction understands.
 */
package com.rentebex.motorola.mail.ui.mail.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.Menu;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.calendar.EditEvent;
import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;
import com.rentebex.motorola.mail.ui.mail.Composer;
import com.rentebex.motorola.mail.ui.mail.SettingsActivity;
import com.rentebex.motorola.mail.ui.mail.sync.MailHelper;
import com.rentebex.motorola.mail.ui.tasks.TasksEditActivity;
import com.rentebex.motorola.mail.ui.treeview.ChangeTabFolderActivity;
import com.rentebex.motorola.mail.ui.treeview.MoveTabFolderActivity;

import java.util.List;

public abstract class MessageActionHandler {
    private static final String TAG = MessageActionHandler.class.getSimpleName();

    /**
     * Package-visible so the dialog listeners can finish the activity, read its strings and reach
     * its content resolver.
     */
    final Activity activity;
    /**
     * DeleteListConfirmListener also reaches this field directly to requery and to leave selection
     * mode.
     */
    MailListController callbacks;
    private MailItemProvider itemSource;
    /**
     * The dialog currently owned by this handler; showDialog dismisses it, if it is still showing,
     * before building a new one.
     */
    private AlertDialog dialog;
    /**
     * Labels of the flag dialog, rebuilt on each flag prompt and read back by FlagChoiceListener
     * to decide which flag operation was picked.
     */
    String[] flagChoices;

    public MessageActionHandler(Activity activity, MailListController callbacks, MailItemProvider source) {
        this.activity = activity;
        this.callbacks = callbacks;
        itemSource = source;

        dialog = null;
    }

    /**
     * A null cursor, or one still positioned before its first row, counts as having no current
     * message.
     */
    private boolean hasRows(Cursor msg) {
        return null != msg && !msg.isBeforeFirst();
    }

    /**
     * Opens the folder picker for a move, passing the source folder and a filter clause limited to
     * folder_kind 1 or 2; the ids travel in a bundle under KEY_SHARED_DATA, and onActivityResult
     * expects the returned intent to carry that same bundle under request code 0.
     */
    public void moveItems(long[] itemids, long folderId) {
        Intent intent = new Intent(activity, MoveTabFolderActivity.class);
        intent.putExtra("FILTER_CLAUSE", "folder_kind=2 OR folder_kind=1");
        intent.putExtra("FolderRowId", folderId);
        Bundle bundle = new Bundle();
        bundle.putLongArray("ItemRowIds", itemids);
        intent.putExtra("KEY_SHARED_DATA", bundle);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Starts the composer in reply mode for the cursor's current row, passing its row id and
     * subject; nothing starts when the cursor has no current row.
     */
    public void composeReply(MailListController controller, MailItemProvider item) {
        Cursor msg = item.getCursor();
        if (hasRows(msg)) {
            Intent intent = new Intent(activity, Composer.class);
            intent.setAction(Composer.ACTION_REPLY);
            intent.putExtra("original_rid", msg.getLong(msg.getColumnIndexOrThrow("_id")));
            intent.putExtra("Subject",
                    msg.getString(msg.getColumnIndex("subject")));

            // The sender address is looked up by row id through MailHelper rather than read from
            // the cursor, and it fills To only when it is non-null and non-empty.
            final String address = MailHelper.getSenderAddress(activity, msg.getLong(msg.getColumnIndexOrThrow("_id")));
            if (null != address && address.length() > 0) {
                intent.putExtra("To", address);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Starts the composer with ACTION_REPLY_ALL, copying the row's to_message and cc text, its
     * subject and row id, and putting the looked-up sender address under From.
     */
    public void composeForward(MailListController controller, MailItemProvider item) {
        Cursor msg = item.getCursor();
        if (hasRows(msg)) {
            Intent intent = new Intent(activity, Composer.class);
            intent.setAction(Composer.ACTION_REPLY_ALL);
            intent.putExtra("To", msg.getString(msg.getColumnIndexOrThrow("to_message")));
            intent.putExtra("From",
                    MailHelper.getSenderAddress(activity, msg.getLong(
                            msg.getColumnIndexOrThrow("_id"))));
            intent.putExtra("Cc", msg.getString(msg.getColumnIndexOrThrow("cc")));
            intent.putExtra("Subject", msg.getString(msg.getColumnIndexOrThrow("subject")));
            intent.putExtra("original_rid", msg.getLong(msg.getColumnIndexOrThrow("_id")));
            activity.startActivity(intent);
        }
    }

    /**
     * Starts the composer with ACTION_FORWARD carrying the current row's subject, row id and
     * importance; handleAction reaches this for menu id 9.
     */
    public void composeNewMessage(MailListController controller, MailItemProvider item) {
        Cursor msg = item.getCursor();
        if (hasRows(msg)) {
            Intent intent = new Intent(activity, Composer.class);
            intent.setAction(Composer.ACTION_FORWARD);
            intent.putExtra("Subject", msg.getString(msg.getColumnIndexOrThrow("subject")));
            intent.putExtra("original_rid", msg.getLong(msg.getColumnIndexOrThrow("_id")));
            intent.putExtra("importance", msg.getString(msg.getColumnIndexOrThrow("importance")));
            activity.startActivity(intent);
        }
    }

    /**
     * Calls stopItemSync when the item is already marked read and startItemSync otherwise, passing
     * requirestate through unchanged; handleAction passes true for id 10 and false for id 11. An
     * item id of -1 does nothing, including no refresh of the controller.
     */
    public void setReadState(MailListController controller, MailItemProvider item, boolean requirestate) {
        final long messageId = item.getItemId();
        if (isValidId(messageId)) {
            if (item.isMarkedRead()) {
                MailHelper.stopItemSync(activity.getApplicationContext(), messageId, requirestate);
            } else {
                MailHelper.startItemSync(activity.getApplicationContext(), messageId, requirestate);
            }

            controller.notifyItemChanged();
            controller.updateStatus();
            controller.requery();
        }
    }

    private boolean isValidId(long id) {
        return id != -1L;
    }

    /**
     * Maps a menu item id to its action and returns true in every case, so the caller treats any
     * id, known or not, as handled; ids without a case do nothing. Single-message ids act on the
     * current item of itemSource, while ids 13 and 14 work on its selection list.
     */
    public boolean handleAction(int item) {
        Intent intent;
        switch(item) {
            // Id 1 opens an empty composer in normal-message mode, without reading the current
            // item.
            case 1:
                intent = new Intent(activity, Composer.class).setAction(Composer.ACTION_NORMAL_MESSAGE);
                activity.startActivity(intent);
                break;
            case 2:
                syncFolder(callbacks, itemSource);
                break;
            case 3:
                intent = new Intent(activity, ChangeTabFolderActivity.class);
                // The folder switcher gets the same folder_kind filter clause that moveItems gives
                // the move picker.
                intent.putExtra("FILTER_CLAUSE", "folder_kind=2 OR folder_kind=1");
                activity.startActivity(intent);
                break;
            case 4:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 5:
                composeReply(callbacks, itemSource);
                break;
            case 6:
                composeForward(callbacks, itemSource);
                break;
            case 7: {
                long selectedId = itemSource.getItemId();
                // A single delete goes through confirmDelete with dialog type 3 and a clause on
                // the row id, e.g. _id=57 for item 57.
                confirmDelete(callbacks, itemSource, 3,
                        "_id=" + selectedId);
                break;
            }
            case 8:
                // Id 8 moves only the current item out of its folder; moving a selection uses id
                // 14.
                moveItems(new long[] {itemSource.getItemId()}, itemSource.getFolderId());
                break;
            case 9:
                composeNewMessage(callbacks, itemSource);
                break;
            case 10:
                setReadState(callbacks, itemSource, true);
                break;
            case 11:
                setReadState(callbacks, itemSource, false);
                break;
            case 12:
                callbacks.selectAll();
                break;
            case 13: {
                List selectedlist = itemSource.getSelectedItems();
                // With no selection list nothing is deleted and no dialog appears.
                if ( null != selectedlist ) {
                    String selectedids = ErrorMessages.buildIdWhereClause(
                            ErrorMessages.toIdArray(selectedlist));
                    // Dialog type 4 builds the multi-item confirmation; the clause built here is
                    // used only when confirmDelete deletes without asking.
                    confirmDelete(callbacks, itemSource, 4, selectedids);
                }
                break;
            }
            case 14: {
                List selectedlist = itemSource.getSelectedItems();
                if (null != selectedlist) {
                    moveItems(ErrorMessages.toIdArray(selectedlist),
                            itemSource.getFolderId());
                }
                // Selection mode is left even when there was no selection list to move.
                callbacks.exitSelectionMode();
                break;
            }
            case 15:
                callbacks.toggleSelectionMode();
                break;
            case 16:
                // Cancels sync of the current item, then passes 1 to notifyStateChanged.
                MailHelper.cancelItemSync(activity, itemSource.getItemId());
                callbacks.notifyStateChanged(1);
                break;
            case 17:
                showDialog(0, callbacks, itemSource);
                break;
            case 18:
                callbacks.refresh();
                break;
            case 19:
                callbacks.chooseAccount();
                break;
            case 20:
                // The body download is requested only while a network is available; otherwise a
                // short toast (duration 0) reports the disconnect.
                if (!ErrorMessages.isNetworkAvailable(activity)) {
                    Toast.makeText(activity,
                            activity.getString(R.string.error_network_disconnect), 0).show();
                } else {
                    downloadBody(callbacks, itemSource);
                }
                break;
            case 21:
                // Opens the category picker for the current item id; the other arguments are fixed
                // values.
                new CategoryPickerDialog(activity,
                        1,
                        itemSource.getItemId(), null, true).show();
                break;
            case 22: {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(activity);
                // The new event goes into the calendar folder saved in preferences, -1 when none
                // is saved, and spans one hour from now; e.g. now = 1,000,000 ms gives endTime
                // 4,600,000 ms.
                long folderid = pre.getLong("preference_current_calendar_folder", -1);
                long now = System.currentTimeMillis();

                intent = new Intent(activity, EditEvent.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("beginTime", now);
                intent.putExtra("endTime", now + DateUtils.HOUR_IN_MILLIS);
                intent.putExtra("FolderRowId", folderid);
                intent.putExtra("is_make_event", true);
                intent.putExtra("make_event_mail_id", itemSource.getItemId());

                activity.startActivity(intent);
                break;
            }
            case 23: {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(activity);
                // The task folder comes from preferences, -1 when unset, and the mail id is passed
                // along with is_make_task.
                long folderid = pre.getLong("preference_task_current_folder", -1);

                intent = new Intent(activity, TasksEditActivity.class);
                intent.putExtra("FolderRowId", folderid);
                intent.putExtra("is_make_task", true);
                intent.putExtra("make_task_mail_id", itemSource.getItemId());

                activity.startActivity(intent);
                break;
            }
            default:
        }
        return true;
    }

    /**
     * Requests a body fetch only when the current row's mime_size is 0; any other size does
     * nothing at all. The fetch itself is skipped for row id -1, but onBodyDownloadRequested is
     * still called in that case.
     */
    private void downloadBody(MailListController controller, MailItemProvider source) {
        Cursor msg = source.getCursor();
        if (null != msg && !msg.isBeforeFirst()) {
            final long messageId = msg.getLong(msg.getColumnIndexOrThrow("_id"));
            final long msize = msg.getLong(msg.getColumnIndexOrThrow("mime_size"));
            boolean bAcceBody = (msize == 0);
            if (bAcceBody) {
                if (-1L != messageId) {
                    SyncControllerService.fetchMessageBody(
                            activity, messageId, true, true);
                }
                callbacks.onBodyDownloadRequested(messageId);
            }
        }
    }

    /**
     * Without a network only a toast is shown. Otherwise the sync service is started for
     * FolderKind 2 to run immediately: folder id -100 sends no FolderRowId, and any other id is
     * added to the intent.
     */
    private void syncFolder(MailListController controller, MailItemProvider source) {
        long folderid = source.getFolderId();
        if (!ErrorMessages.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.error_network_disconnect), 0).show();
        } else {
            if (folderid == -100L) {
                Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
                intent.putExtra("FolderKind", 2);
                intent.putExtra("RunImmediately", true);
                // Setting the package limits the action string to this app's own service.
                activity.startService(intent.setPackage(activity.getPackageName()));
            } else {
                Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
                intent.putExtra("FolderKind", 2);
                intent.putExtra("FolderRowId", folderid);
                intent.putExtra("RunImmediately", true);
                activity.startService(intent.setPackage(activity.getPackageName()));
            }
        }
    }

    /**
     * Shows the confirmation dialog when the message type is 4 or the item is pending; in any
     * other case with a non-null clause it deletes right away without asking, and with a null
     * clause it does nothing.
     */
    protected void confirmDelete(MailListController controller, MailItemProvider source, int diaType, String whereClause) {
        if (source.getMessageType() == 4) {
            showDialog(diaType, controller, source);
        } else if (source.isPending()) {
            showDialog(diaType, controller, source);
        } else if (whereClause != null) {
            MailHelper.deleteMessages(activity, whereClause, null);
            if (source.getMessageType() == 4) {
                dialog.setMessage(activity.getResources().getString(R.string.forever_delete_message));
            } else if (source.isPending()) {
                dialog.setMessage(activity.getResources().getString(R.string.message_will_be_deleted));
            }
        }
    }

    /**
     * The field is cleared only when the dialog was showing; a hidden dialog stays referenced
     * until showDialog assigns a new one.
     */
    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Builds and shows one dialog by type: 0 flag choices, 1 sync-disabled prompt, 3 single
     * delete, 4 multi delete, 5 search input error. Any previous dialog still on screen is
     * dismissed first, so this handler shows at most one dialog at a time.
     */
    protected void showDialog(int diaType, MailListController controller, MailItemProvider source) {
        dismissDialog();
        long id = source.getItemId();

        int severType = source.getMessageType();

        switch (diaType) {
            case 0: {
                // The pair offered depends on the current flag status: 0 gives set and complete, 1
                // gives set and clear, 2 gives complete and clear, and any other value falls back
                // to set and complete.
                int flagstate = MailHelper.getFlagStatus(activity, id);
                switch (flagstate) {
                    case 0:
                        flagChoices = new String[] {
                                activity.getString(R.string.flag_set),
                                activity.getString(R.string.flag_complete)};
                        break;
                    case 1:
                        flagChoices = new String[] {
                                activity.getString(R.string.flag_set),
                                activity.getString(R.string.flag_clear)};
                        break;
                    case 2:
                        flagChoices = new String[] {
                                activity.getString(R.string.flag_complete),
                                activity.getString(R.string.flag_clear)};
                        break;
                    default:
                        flagChoices = new String[] {
                                activity.getString(R.string.flag_set),
                                activity.getString(R.string.flag_complete)};
                }

                // FlagChoiceListener reads the flagChoices field assigned above, so a later flag
                // prompt replaces the labels it compares against.
                dialog = new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.flag_dialog_title))
                        .setItems(flagChoices, new FlagChoiceListener(this, source, controller))
                        .create();
            }
            break;
            case 1:
                // OK enables sync and starts it through SyncNowListener; the Cancel button calls
                // cancel(), so it ends the activity in the same way as Back does.
                dialog = new AlertDialog.Builder(activity)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.popup_enter_mailview_with_disabled_sync)
                        .setPositiveButton(android.R.string.ok,
                                new SyncNowListener(this))
                        .setCancelable(true)
                        .setNegativeButton(android.R.string.cancel,
                                new CancelDialogListener(this))
                        .create();

                // Cancelling the dialog finishes the activity.
                dialog.setOnCancelListener(new FinishOnCancelListener(this));
                break;
            case 5:
                dialog = new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.search_input_fault_title)
                        .setMessage(R.string.search_input_fault_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
                break;
            case 3:
                // The listener receives the item id now, so a later cursor move does not change
                // which row it deletes.
                dialog = new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.menu_delete)
                        .setPositiveButton(android.R.string.ok,
                                new DeleteItemListener(this, id, source, controller))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();

                // Only type 4 or pending items get message text; a call that comes from
                // confirmDelete always meets one of these.
                if (source.getMessageType() == 4) {
                    dialog.setMessage(activity.getResources().getString(R.string.forever_delete_message));
                } else if (source.isPending()) {
                    dialog.setMessage(activity.getResources().getString(R.string.message_will_be_deleted));
                }
                break;
            case 4:
                // DeleteListConfirmListener receives this list reference when the dialog is built.
                List source_list = source.getSelectedItems();
                dialog = new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.menu_delete)
                        .setPositiveButton(android.R.string.ok,
                                new DeleteListConfirmListener(this, source_list))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
                // Plural wording is chosen when more than one item is selected; e.g. three items
                // of type 4 get forever_delete_messages, and a single one gets
                // forever_delete_message.
                if (severType == 4) {
                    if (source_list.size() > 1) {
                        dialog.setMessage(activity.getResources().getString(R.string.forever_delete_messages));
                    } else {
                        dialog.setMessage(activity.getResources().getString(R.string.forever_delete_message));
                    }
                } else if (source.isPending()) {
                    if (source_list.size() > 1) {
                        dialog.setMessage(activity.getResources().getString(R.string.messages_will_be_deleted));
                    } else {
                        dialog.setMessage(activity.getResources().getString(R.string.message_will_be_deleted));
                    }
                }
                break;
        }

        dialog.show();
    }

    /**
     * Finishes a move started by moveItems: for request code 0 it reads the target folder (-1 if
     * absent) and the id bundle, and passes a non-empty id array to MailHelper.syncItems; a null
     * intent, a missing bundle or an empty array does nothing.
     */
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (null != data) {
                    long folderId = data.getLongExtra("FolderRowId", -1);
                    Bundle bundle = data.getBundleExtra("KEY_SHARED_DATA");
                    if (null != bundle) {
                        long[] listItems = bundle.getLongArray("ItemRowIds");
                        if (null != listItems && listItems.length > 0) {
                            MailHelper.syncItems(
                                    activity,
                                    listItems, folderId);
                        }
                    }
                }
                break;
        }
    }

    protected MailItemProvider getSource() {
        return itemSource;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Subclasses add menu entries whose ids match the cases in handleAction.
     */
    public abstract void populateMenu(MailHelper mailHelper, Menu menu);
}
