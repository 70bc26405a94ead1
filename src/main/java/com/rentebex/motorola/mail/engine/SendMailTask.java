/*
 * Sends one composed message by id. It reads the message's address, subject, body and importance
 * columns, always saves a copy to the outbox first, and then either queues a send command or sends
 * at once. A successful send deletes the original message row; a failure either raises an error
 * notification or falls back to the queue.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.MessagesContract;

final class SendMailTask implements Runnable {
	SendMailTask(Context context, long messageId) {

		mContext = context;
		mMessageId = messageId;
	}

	@Override
	public void run() {
		ContentResolver cr = mContext.getContentResolver();

		// Grab all the message details
		Uri getContentUri = ContentUris.withAppendedId(
				MessagesContract.MESSAGES_URI, mMessageId);
		// The column order in this projection fixes indexes 0 to 5 used below.
		Cursor cursor = cr.query(getContentUri,
				new String[] {"to_message",
						"cc",
						"bcc",
						"subject", "body",
						"importance", }, null, null, null);

		if (cursor != null) {
			try {
				// If the message row is missing, nothing is saved, sent or broadcast.
				if (cursor.moveToFirst()) {

					int sendType = FolderUris.getSendType(mContext, mMessageId);
					long accountId = FolderUris.getAccountId(mContext, mMessageId);
					// Always -1 here; it is passed as the source folder of the outbox copy.
					long sourceFolderId = -1;
					ContentValues[] attachmentList = FolderUris.getAttachments(mContext, mMessageId);
					boolean smartAttachement = FolderUris.hasSmartAttachment(mContext, mMessageId);
					ContentValues smartValues = FolderUris.getSmartAttachmentValues(mContext, mMessageId);
					int autoSaveStatus = FolderUris.getAutoSaveStatus(mContext, mMessageId);
					int saveFlag = FolderUris.getSaveFlag(mContext, mMessageId);
					String inlineData = null;
					String mimeType = null;
					// Without smart attachment values, both inline data and MIME type stay null.
					if (smartValues != null) {
						inlineData = smartValues.getAsString("inline_meta_data");
						mimeType = smartValues.getAsString("mimeType");
					}

					// Save a copy to outbox
					FolderUris.saveToOutbox(mContext, ContentHelper.getOrCreateOutboxFolderId(cr),
							mMessageId, sendType, accountId,
							cursor.getString(0), // to
							cursor.getString(1), // cc
							cursor.getString(2), // bcc
							cursor.getString(3), // subject
							cursor.getString(4), // body
							attachmentList,
							smartAttachement,
							cursor.getInt(5), // importance
							sourceFolderId, 
							inlineData, mimeType, 
							autoSaveStatus, saveFlag);
					
					// No network and manually restricted sync both queue the send without any
					// broadcast; the outbox copy saved above stays in place.
					if (!AccountSetup2.isNetworkAvailable(mContext)) {
						SyncQueueProcessor.queueSendCommand(mContext, mMessageId);
					// check if manual restrict is set
					} else if (AccountSetup2.isManualSyncRestricted(mContext)) {
						SyncQueueProcessor.queueSendCommand(mContext, mMessageId);
					} else {

						Intent i = new Intent();
						i.putExtra("StatusCode", 1);
						mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SEND_MAIL_STARTED"));
						int status = SyncControllerService.sendComposedMessage(mContext, mMessageId);
						i.putExtra("StatusCode", status);
						// Only status 1 counts as success; the message row with this id is then
						// deleted and onMailSent runs.
						if (status == 1) {
							mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SEND_MAIL_DONE"));
							// Send message successfully.
							// Delete message.
							cr.delete(MessagesContract.MESSAGES_URI, "_id=" + mMessageId,
									null);
							AccountSetup2.onMailSent(mContext);
						} else {
							mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SEND_MAIL_FAILED"));
							// For send types 1 and 2, a status of 500 is shown to the user and not
							// queued. Every other failure, including 500 for other send types, is
							// queued for a later attempt.
							if ( (sendType == 1 || sendType == 2) 
									&& status == 500) {
								EventLog.logError(mContext, SyncControllerService.TAG,
										"SendMail failed..." + status);
								AccountSetup2.showErrorNotification(mContext,
										mContext.getString(R.string.noti_sending_failed_title),
										AccountSetup2.getErrorMessage(mContext, status));
							} else {
								// queue it to the outbox
								SyncQueueProcessor.queueSendCommand(mContext, mMessageId);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception from the steps above is logged with a fixed message and swallowed;
				// the finally block still closes the cursor.
				Log.e(SyncControllerService.TAG, "Unknown exceptions");
			} finally {
				cursor.close();
			}
		}
	}

	final Context mContext;
	final long mMessageId;
}
