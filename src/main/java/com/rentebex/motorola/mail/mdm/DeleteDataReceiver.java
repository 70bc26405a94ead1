/*
 * Handles the MDM delete-data intent for MdmIntentService through the hasDelete and hasChange
 * overrides. hasChange reads one row from the delete-data provider into a bit mask: 1 mail, 2
 * calendar, 4 contacts, 8 tasks, 16 notes. pushDeleteStatus then works in three logged steps: it
 * turns off sync for each flagged folder kind and starts SYNC_ITEMS, it asks for the sync engine
 * to stop, and it sends the mask to the MDM_DELETE_DATA service. hasDelete only reads and logs its
 * extra.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.FolderKinds;

public class DeleteDataReceiver extends AccountException {
    final MdmIntentService service;

    public DeleteDataReceiver(MdmIntentService pService, Context pContext,
            Intent pIntent) {
        super(pService, pContext, pIntent);

        service = pService;
    }

    private boolean hasDeleteDataDelete() {
    	boolean deleteDataDelete = false;

    	if (receivedIntent != null) {
    		// Reads the "sync_data_delete" extra and logs only when it is true; nothing is deleted
    		// here.
    		deleteDataDelete = receivedIntent.getBooleanExtra("sync_data_delete", false);
    		if (deleteDataDelete) {
    			EventLog.logInfo(service, MdmIntentService.TAG,
    					"Mdm Receive DeleteDataDelete : " + deleteDataDelete);
    		}
    	}

    	return deleteDataDelete;
    }

    private boolean hasDeleteDataChange() {
    	boolean deleteDataChange = false;

    	if (receivedIntent != null) {
    		// Only a true "delete_data_change" extra triggers the provider query and the push; the
    		// flag is returned either way.
    		deleteDataChange = receivedIntent.getBooleanExtra("delete_data_change", false);

			if (deleteDataChange) {
				EventLog.logInfo(service, MdmIntentService.TAG,
						"Mdm Receive DeleteDataChange : " + deleteDataChange);

				int deleteDataStatus = queryDeleteStatus();
				pushDeleteStatus(deleteDataStatus);
    		}
    	}

    	return deleteDataChange;
    }

    private void pushDeleteStatus(int syncDataStatus) {
        EventLog.logInfo(service, MdmIntentService.TAG,
                "syncDataStatus : 0x" + Integer.toHexString(syncDataStatus));
        // A mask of 0 means nothing is flagged, so no intent is sent and the engine keeps running.
        if (syncDataStatus == 0) {
            return;
        }

        EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Delete push [step 1 : sync disable]");
        // mail
        if (SyncFlags.hasFlag(syncDataStatus, 1)) {
            // Folder kinds are numbered differently from the mask bits: mail 2, calendar 4,
            // contacts 3, tasks 5, notes 6.
            FolderKinds.setSyncEnabled(context.getContentResolver(),
                    2, false);
        }

        // calendar
        if (SyncFlags.hasFlag(syncDataStatus, 2)) {
            FolderKinds.setSyncEnabled(context.getContentResolver(),
                    4, false);
        }

        // contacts
        if (SyncFlags.hasFlag(syncDataStatus, 4)) {
            FolderKinds.setSyncEnabled(context.getContentResolver(),
                    3, false);
        }

        // tasks
        if (SyncFlags.hasFlag(syncDataStatus, 8)) {
            FolderKinds.setSyncEnabled(context.getContentResolver(),
                    5, false);
        }

		// notes
		if(SyncFlags.isNotesSupported(context) &&  SyncFlags.hasFlag(syncDataStatus, 16)) {
                        // Notes are handled only when SyncFlags reports notes support, even if bit
                        // 16 is set.
                        FolderKinds.setSyncEnabled(context.getContentResolver(),
                                        6, false);
                }

        Intent newIntent = new Intent(
                "com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");

        newIntent.putExtra("FolderKind", 2);
        newIntent.putExtra("FolderKind", 4);
        newIntent.putExtra("FolderKind", 5);
        newIntent.putExtra("FolderKind", 6);

        // setPackage keeps the intent inside this app.
        context.startService(newIntent.setPackage(context.getPackageName()));

        EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Delete push [step 2 : engine stop]");
        // The engine stop is requested after sync is turned off, and the deletion request goes out
        // last with the same mask.
        stopSyncEngine();

        EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Delete push [step 3 : delete data]");
        sendDeleteData(syncDataStatus);
    }

    private void sendDeleteData(int syncDataStatus) {
        Intent newIntent = new Intent("com.rentebex.motorola.mail.intent.action.MDM_DELETE_DATA");
        // The receiving service gets the whole mask under "MdmDeleteStatus", so it sees every
        // flagged kind at once.
        newIntent.putExtra("MdmDeleteStatus", syncDataStatus);
        context.startService(newIntent.setPackage(context.getPackageName()));
    }

    /**
     * Only the first row is read. Each column equal to 1 sets its bit, and any other value leaves
     * the bit clear. For example, email 1, calendar 0, contacts 1, tasks 0, notes 1 gives 1|4|16 =
     * 21 (0x15). With no row the result is 0.
     */
    private int queryDeleteStatus() {
        int syncDataStatus = 0;
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();

        try {
            cursor = resolver.query(DeleteDataColumns.CONTENT_URI, null, null,
                    null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // The _id value is discarded, but reading it makes a missing _id column throw
                // before any flag is read.
                cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

                // This first assignment replaces the whole mask, so later columns only add bits to
                // it.
                int emailDataDelete = cursor.getInt(cursor.getColumnIndexOrThrow("email_data_delete"));
                if (emailDataDelete == 1) {
                    syncDataStatus = 1;
                } else {
                    syncDataStatus = 0;
                }

                int calendarDataDelete = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow("calendar_data_delete"));
                if (calendarDataDelete == 1) {
                    syncDataStatus = syncDataStatus | 2;
                }

                int contactsDataDelete = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow("contacts_data_delete"));
                if (contactsDataDelete == 1) {
                    syncDataStatus = syncDataStatus
                            | 4;
                }

                int tasksDataDelete = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow("tasks_data_delete"));
                if (tasksDataDelete == 1) {
                    syncDataStatus = syncDataStatus | 8;
                    Log.d(MdmIntentService.TAG, "Mdm delete data tasks enable");
                }

                int notesDataDelete = cursor.getInt(cursor.getColumnIndexOrThrow("notes_data_delete"));
                        if(notesDataDelete == 1) {
                                syncDataStatus |= 16;
                        }
            } else {
                syncDataStatus = 0;
            }
        } catch (Exception e) {
            // A failure such as a missing column ends the read early; the bits set before it are
            // still returned.
            Log.e(MdmIntentService.TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return syncDataStatus;
    }

	private void stopSyncEngine() {
		Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.STOP_SYNC_ENGINE");
		context.startService(intent.setPackage(context.getPackageName()));
	}

	@Override
    public boolean hasDelete() {
        return hasDeleteDataDelete();
    }

    @Override
    public boolean hasChange() {
        return hasDeleteDataChange();
    }
}
