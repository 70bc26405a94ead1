/*
 * Handles the MDM sync-data intent. hasChange reads the provider's one row into a mask and applies
 * it to per-kind sync switches. Bits 1, 2, 4, 8 and 16 hold mail, calendar, contacts, tasks and
 * notes, and bits 0x100 to 0x1000 mark a kind with no value. After applying, it starts the
 * SYNC_ITEMS service twice, the second time with "RunImmediately". hasDelete only reads and logs
 * its extra.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.FolderKinds;

public class SyncDataReceiver extends AccountException {
	final MdmIntentService service;

	public SyncDataReceiver(MdmIntentService pService, Context pContext,
			Intent pIntent) {
		super(pService, pContext, pIntent);

		service = pService;
	}

	private boolean hasSyncDataDelete() {
		boolean syncDataDelete = false;

		if (receivedIntent != null) {
			// Only logged; no data changes on this path.
			syncDataDelete = receivedIntent.getBooleanExtra("sync_data_delete",
					false);
			if (syncDataDelete) {
				EventLog.logInfo(service, MdmIntentService.TAG,
						"Mdm Receive SyncDataDelete : " + syncDataDelete);
			}
		}

		return syncDataDelete;
	}

	private boolean hasSyncDataChange() {
		boolean syncDataChange = false;

		if (receivedIntent != null) {
			// Only a true "sync_data_change" extra leads to the query and the apply; the flag is
			// returned in both cases.
			syncDataChange = receivedIntent.getBooleanExtra(
					"sync_data_change", false);
			if (syncDataChange) {
				EventLog.logInfo(service, MdmIntentService.TAG,
						"Mdm Receive SyncDataChange : " + syncDataChange);
				int syncDataStatus  = querySyncStatus();
				applySyncStatus(syncDataStatus);
			}
		}

		return syncDataChange;
	}

	// A set bit 0x100/0x200/0x400/0x800/0x1000 leaves the matching kind's setting unchanged
	private void applySyncStatus(int syncDataStatus) {
                EventLog.logInfo(service, MdmIntentService.TAG,
                        "syncDataStatus : 0x" + Integer.toHexString(syncDataStatus));

		// mail
		if (!SyncFlags.hasFlag(syncDataStatus, 256)) {
			// For example, mask 0x0805 enables mail, disables calendar, enables contacts, skips
			// tasks because 0x800 is set, and disables notes if notes are supported.
			FolderKinds.setSyncEnabled(context.getContentResolver(),
					2, SyncFlags.hasFlag(syncDataStatus, 1));
		}

		// calendar
		if (!SyncFlags.hasFlag(syncDataStatus, 512)) {
			FolderKinds.setSyncEnabled(context.getContentResolver(),
					4, SyncFlags.hasFlag(syncDataStatus, 2));
		}

		// contacts
		if (!SyncFlags.hasFlag(syncDataStatus, 1024)) {
			FolderKinds.setSyncEnabled(context.getContentResolver(),
					3, SyncFlags.hasFlag(syncDataStatus, 4));
		}

		// tasks
		if (!SyncFlags.hasFlag(syncDataStatus, 2048)) {
			FolderKinds.setSyncEnabled(
					context.getContentResolver(),
					5,
					SyncFlags.hasFlag(syncDataStatus, 8));
		}

		// notes
		if(SyncFlags.isNotesSupported(context) && !SyncFlags.hasFlag(syncDataStatus, 4096)) {
                        // Notes are also skipped when SyncFlags reports no notes support, whatever
                        // the mask says.
                        FolderKinds.setSyncEnabled(
                                        context.getContentResolver(),
                                        6,
                                        SyncFlags.hasFlag(syncDataStatus, 16));
                }

		Intent newIntent = new Intent(
				"com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");

		newIntent.putExtra("FolderKind", 2);
		newIntent.putExtra("FolderKind", 4);
		newIntent.putExtra("FolderKind", 5);
		newIntent.putExtra("FolderKind", 6);

		// This first start passes no RunImmediately extra; the later start adds it.
		context.startService(newIntent.setPackage(context.getPackageName()));

		EventLog.logInfo(service, MdmIntentService.TAG,
				"syncDataStatus : 0x" + Integer.toHexString(syncDataStatus) + "Sync Now Call...");

		Intent refreshIntent = new Intent(
				"com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
		refreshIntent.putExtra("RunImmediately", true);
		// This start goes through the service rather than the receiver's context, but it uses the
		// same package.
		service.startService(refreshIntent.setPackage(context.getPackageName()));
	}

	private int querySyncStatus() {
		// 0x1F00: no kind has a value yet
		int syncDataStatus = 7936;
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();

		try {
			cursor = resolver.query(SyncDataColumns.CONTENT_URI, null,
					null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				// The _id value is discarded, but reading it makes a missing column throw before
				// any kind is read.
				cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

				int emailDataSync = cursor.getInt(cursor
						.getColumnIndexOrThrow("email_sync"));
				if (emailDataSync == 1) {
					// Mail comes first and replaces the whole mask: 1 gives 0x1F01 and then
					// 0x1E01; 0 gives 0x1E00; any other value resets to 0x1F00, leaving mail
					// unset.
					syncDataStatus = 7937;
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 256);
				} else if (emailDataSync == 0) {
					syncDataStatus = 7936;
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 256);
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 1);
				} else {
					syncDataStatus = 7936;
				}

				int calendarDataSync = cursor.getInt(cursor
						.getColumnIndexOrThrow("calendar_sync"));
				// Values other than 0 or 1 leave both the kind's bit and its no-value bit
				// untouched, so applySyncStatus skips that kind.
				if (calendarDataSync == 1) {
					syncDataStatus = syncDataStatus | 2;
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 512);
				} else if (calendarDataSync == 0) {
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 512);
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 2);

				}

				int contactsDataSync = cursor.getInt(cursor
						.getColumnIndexOrThrow("contacts_sync"));
				if (contactsDataSync == 1) {
					syncDataStatus = syncDataStatus | 4;
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 1024);
				}  else if (contactsDataSync == 0) {
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 1024);
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 4);
				}

				int tasksDataSync = cursor.getInt(cursor
						.getColumnIndexOrThrow("tasks_sync"));
				// Trace for mail 1, calendar 0, contacts 1, tasks 2, notes 0: 0x1E01, then 0x1C01,
				// then 0x1805, tasks leaves it unchanged, and notes gives 0x0805.
				if (tasksDataSync == 1) {
					syncDataStatus = syncDataStatus | 8;
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 2048);
				} else if (tasksDataSync == 0) {
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 2048);
					syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 8);
				}

				int notesDataSync = cursor.getInt(cursor.getColumnIndexOrThrow("notes_sync"));
                                if(notesDataSync == 1) {
                                        syncDataStatus |= 16;
                                        syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 4096);
                                } else if (notesDataSync == 0) {
                                        syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 4096);
                                        syncDataStatus = SyncFlags.clearFlag(syncDataStatus, 16);
                                }
				
                                EventLog.logInfo(service, MdmIntentService.TAG,
				"Syc Status : " + "mail" + " (" + emailDataSync + ")"
				+ "calendar" + " (" + calendarDataSync + ")"
				+ "contacts" + " (" + contactsDataSync + ")"
				+ "tasks" + " (" + tasksDataSync + ")"
                                + "notes" + " (" + notesDataSync + ")");
			} else {
				// With no row every kind keeps its no-value bit, so nothing is changed.
				syncDataStatus = 7936;
			}
		} catch (Exception e) {
			// An exception mid-read returns the mask built so far; kinds not yet read keep their
			// no-value bits and are skipped.
			Log.e(MdmIntentService.TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return syncDataStatus;
	}
	
	@Override
	public boolean hasDelete() {
		return hasSyncDataDelete();
	}

	@Override
	public boolean hasChange() {
		return hasSyncDataChange();
	}
}
