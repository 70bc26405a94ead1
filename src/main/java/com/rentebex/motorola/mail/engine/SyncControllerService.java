/*
 * Runs mail-sync work as an Android Service. onCreate starts a background HandlerThread, a partial
 * wake lock and a SyncQueueProcessor, and onStart posts each start intent with its startId to
 * SyncControllerHandler on that thread. The handle* methods, ping callbacks and retry wrappers
 * turn intents and server status codes into queued syncs, re-provisioning, folder resyncs and
 * result broadcasts. Static helpers update message rows through the ContentResolver, start
 * one-shot worker threads, and create or modify the account synchronously. They also build RFC 822
 * temp files that MailSendJob, SmartForwardJob or MessageSyncTask send, and every sender deletes
 * those files afterwards.
 */
package com.rentebex.motorola.mail.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rentebex.motorola.mail.Address;
import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.RecipientType;
import com.rentebex.motorola.mail.StorageInfo;
import com.rentebex.motorola.mail.UnknownActionException;
import com.rentebex.motorola.mail.UriDataSource;
import com.rentebex.motorola.mail.mime.BodyPart;
import com.rentebex.motorola.mail.mime.MessageWriter;
import com.rentebex.motorola.mail.mime.MultiPart;
import com.rentebex.motorola.mail.mime.TextBody;
import com.rentebex.motorola.mail.engine.compose.InlineMetaData;
import com.rentebex.motorola.mail.engine.compose.MailComposer;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.command.SessionSetup;
import com.rentebex.motorola.mail.engine.request.PingRequest;
import com.rentebex.motorola.mail.engine.response.PingResponse;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.PingFolderList;
import com.rentebex.motorola.mail.engine.activesync.settings.BodyType;
import com.rentebex.motorola.mail.engine.provision.PolicyManager;
import com.rentebex.motorola.mail.engine.provision.ProvisionChecks;
import com.rentebex.motorola.mail.engine.provision.RecoveryState;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.provider.UncDownloadDao;
import com.rentebex.motorola.mail.providers.contacts.SenderRegistry;
import com.rentebex.motorola.mail.smime.CertificateStore;
import com.rentebex.motorola.mail.ui.mail.BodyTextFormatter;
import com.rentebex.motorola.mail.ui.mail.MailDetailView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;

import junit.framework.Assert;

public class SyncControllerService extends Service {
	/**
	 * Serves as the log tag, the name of the handler thread and the wake lock tag.
	 */
	static final String TAG = SyncControllerService.class.getSimpleName();

	/**
	 * Set to 0 each time the service is created.
	 */
	int pendingStatus = 0;	
	/**
	 * Set from the handler thread in onCreate; onDestroy quits it and sets it to null.
	 */
	volatile Looper looper;		
	/**
	 * Receives every start intent; onStart only logs when it is null.
	 */
	private volatile SyncControllerHandler serviceHandler;	
	/**
	 * onBind returns this same binder to every client.
	 */
	private final IBinder binder = new SyncControllerBinder(this);
	/**
	 * Runs the queued commands of one folder kind per processCommands call;
	 * handleRunPendingRequests is its only caller here.
	 */
	private SyncQueueProcessor folderSync;
	
	/**
	 * Partial and not reference counted. onStart acquires it only when it is not held, and
	 * onDestroy releases it.
	 */
	PowerManager.WakeLock wakeLock;
	
	/**
	 * Starts the service with an explicit intent that carries only the given action, so delivery
	 * reaches onStart like any other start.
	 */
	static void startWithAction(Context context, String action, String extra) {
		Intent i = new Intent(context, SyncControllerService.class);
		i.setAction(action);
		context.startService(i);		
	}
	
	// start the service for passed-in intent
	static void startWithIntent(Context context, Intent intent, String extra) {
		// Copies the caller's intent before setClass, so the caller's object is left unchanged
		// while the action and extras travel with the copy.
		Intent i = new Intent(intent);
		i.setClass(context, SyncControllerService.class);
		context.startService(i);
	}

	/**
	 * Reports low storage from either of two sources. The receiver's static flag answers first.
	 * Only when that flag is false is AccountSetup2.checkStorage run, and it signals low storage
	 * by throwing LowStorageException rather than by returning a value.
	 */
	public static boolean isStorageLow(Context context) {
		boolean storageLow = IntentReceiver.storageLow;
		if (!storageLow) {
			try {
				AccountSetup2.checkStorage();
			} catch (LowStorageException e) {
				try {
					EventLog.logWarning(context, TAG, "storage is low");
				} catch (SQLiteFullException ignored) {
					// logging itself may fail while the storage is full
				}
				// The probe's result is not written back to IntentReceiver.storageLow, so the next
				// call probes again.
				storageLow = true;
			}
		}
		return storageLow;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * With startId, stopSelf stops the service only if no newer start has arrived, so a later
	 * start is not cut off by this early return.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// Quick hack - we should avoid processing any messages if the account
		// has not been set up or is not ready
		if (AccountSettings.hasDefaultAccount(this) == false) {
			stopSelf(startId); 
			return;
		}

		// Do not be acquiring and releasing wakelocks.
		if (!wakeLock.isHeld())
		{
			wakeLock.acquire();
			// Paired with the wake lock: both are taken together on the first start that finds the
			// lock free.
			setForeground(true);
		}
		
		if (serviceHandler != null)
		{
			// obtainMessage leaves what at 0, and removeAccount relies on that: removeMessages(0)
			// drops every start message still waiting in the queue. arg1 carries the start id and
			// obj the intent.
			Message msg = serviceHandler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			serviceHandler.sendMessage(msg);
		}
		else {
		    // The intent is dropped here and nothing else happens, but the wake lock taken above
		    // stays held until onDestroy.
		    EventLog.logError(this, TAG, "mServiceHandler is null");
		}
	}

	@Override
	public void onCreate() {
		pendingStatus = 0;
		// Background priority keeps the work off the main thread. The single looper handles start
		// messages one at a time, in arrival order.
		HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		looper = thread.getLooper();
		serviceHandler = new SyncControllerHandler(this, looper);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		// Without reference counting, one release frees the lock no matter how many acquire calls
		// came before.
		wakeLock.setReferenceCounted(false); 
		folderSync = new SyncQueueProcessor(this);
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the handler thread and discards the messages still queued on
		// it.
		looper.quit();
		looper = null;
		if (wakeLock.isHeld())
			wakeLock.release();
	}
	
	/**
	 * Order matters here. Queued start messages are dropped first, so no pending intent runs
	 * against the account being removed. Then the sync engine and any ping are stopped before the
	 * session state and the account row are cleared, and the last sync time is reset to 0 so the
	 * next account starts fresh.
	 */
	public void removeAccount() {
		EventLog.logInfo(this, TAG, "removeAccount invoked");

		serviceHandler.removeMessages(0);
		SyncEngineService.stopSyncEngine(this);
		// Interrupts and cancels the current ping; the boolean result is not needed here.
		isPingActive("removeAccount");
		SessionSetup.reset(this, false);
		AccountStore.removeAccount(this, null);
		SyncEngineService.lastSyncTimeMillis = 0;
	}
	
	/**
	 * Thin entry point for the handler; sendMail does the work.
	 */
	void handleSend(Intent intent, int startId) { sendMail(intent, startId); }

	/**
	 * Moves the standard mail extras (EXTRA_EMAIL, EXTRA_CC, EXTRA_BCC, EXTRA_SUBJECT, EXTRA_TEXT)
	 * to the keys To, Cc, Bcc, Subject and Body, on a new intent whose action comes from the
	 * MailActionType extra. FolderUris.insertMessageFromIntent turns that intent into a message
	 * row, and the row id goes to a background SendMailTask.
	 */
	private void sendMail(Intent intent, int startId) {

		String action = intent.getStringExtra("MailActionType");
		Intent mIntent = new Intent(action);
		mIntent.putExtra("To", intent.getStringExtra(Intent.EXTRA_EMAIL));
		mIntent.putExtra("Cc", intent.getStringExtra(Intent.EXTRA_CC));
		mIntent.putExtra("Bcc", intent.getStringExtra(Intent.EXTRA_BCC));
		mIntent.putExtra("Subject", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		mIntent.putExtra("Body", intent.getStringExtra(Intent.EXTRA_TEXT));
		// SendingType defaults to -1 and Importance to 1 when the caller does not supply them.
		mIntent.putExtra("SendingType", intent.getIntExtra("SendingType", -1));
		mIntent.putExtra("Importance", intent.getIntExtra("Importance", 1));
		String inlineMetaData = intent.getStringExtra("InlineMetaData"); 
		String mimeType = intent.getStringExtra("MimeType");
		mIntent.putExtra("InlineMetaData", inlineMetaData);
		mIntent.putExtra("MimeType", mimeType); 
    	// Sending starts right after the row exists; fetchMessage returns at once and the send
    	// runs on its own thread.
    	long itemRowId = FolderUris.insertMessageFromIntent(this, mIntent, -1L);

		fetchMessage(this, itemRowId);
	}
	
	/**
	 * A null intent is treated as a request for every kind.
	 */
	void handleRunPendingRequests(Intent intent, int startId) {
		
		int folderKind = (intent != null) ? intent.getIntExtra("FolderKind", -1) : -1;
		boolean masterSyncable = false;
		try {
			// The account-ready flag decides whether kind 6 runs. Any exception from the check
			// ends the request before any kind is processed.
			masterSyncable = AccountSetup2.isAccountReady(this);
		} catch (AccountNotFoundException e) {
			Log.e(TAG, "An account is not ready!!"); 
			return;
		} catch(RuntimeException e) {
			Log.e(TAG, "An account is not ready!!"); 
			return;
		}
		// Example: FolderKind 6 with the flag false processes nothing, while FolderKind 3 is
		// processed whatever the flag says.
		if (folderKind != -1) {
			// if master sync is off we supress calendar sync
			if (folderKind != 6) {
				folderSync.processCommands(folderKind);
			}
			else {
				if (masterSyncable) {
					folderSync.processCommands(folderKind);
				}
			}
		} else { // kind == -1
			// Kinds run in the fixed order 2, 4, 3, 5, and kind 6 runs last and only when the
			// account-ready flag is true.
			folderSync.processCommands(2);
			folderSync.processCommands(4);
			folderSync.processCommands(3);
			folderSync.processCommands(5);
			if (masterSyncable) {
				folderSync.processCommands(6);
			}
		}
	}
	
	/**
	 * First clears the sync status of every enabled kind, so failed syncs do not stay shown as
	 * running. It then posts notification 3, which opens the START_SYNC_UI activity with the HTTP
	 * status code as an extra. fullSync cancels the same id 3.
	 */
	void showSyncFailedNotification(Context context, int statusCode) {
		final int[] SYNC_KINDS = { 4, 3, 2, 5, 6 };

		// reset the sync status of every enabled folder kind
		ContentResolver mResolver = context.getContentResolver();
		for (int kind : SYNC_KINDS) {
			if (FolderKinds.isSyncEnabled(mResolver, kind)) {
				FolderKinds.clearSyncStatus(mResolver, kind);
			}
		}

		Intent i = new Intent();
		i.setAction("com.rentebex.motorola.mail.intent.action.START_SYNC_UI");
		i.putExtra("HttpStatusCode", statusCode);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This first Notification only supplies the icon, the time and the ticker text to the
		// builder below, which produces the object that is actually posted.
		Notification notification = new Notification(R.drawable.stat_notify_warning,
				context.getString(R.string.noti_sync_items_failed_title), 
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		PendingIntent pending = PendingIntent.getActivity(context, 0, i, 0);
		notification = new Notification.Builder(context).setSmallIcon(notification.icon).setWhen(notification.when).setTicker(notification.tickerText).setAutoCancel(true)
				.setContentTitle(context.getString(R.string.noti_sync_items_failed_title)).setContentText(AccountSetup2
						.getErrorMessage(context, statusCode)).setContentIntent(pending).build();
		nm.notify(3, notification);
	}

	/**
	 * Runs one ping cycle synchronously on the calling thread. An active ping is cancelled first,
	 * then pingSynchronized blocks until the server answers. The handlers built here call back
	 * into this service's onPing* methods. The broadcast goes out after the ping returns, so it
	 * carries the final status and the failure count.
	 */
	final void startPing() {
		// Cancel a ping that is still active before starting a new one.
		if (PingManager.isPingActive()) {
			isPingActive("onActionStartPing");
		}
		
		// Both handlers get this service twice, as context and as the object whose callbacks they
		// use.
		PingManager pingManager = new PingManager(this, new PingResponseHandler(this, this), new PingExceptionHandler(this, this));

		if (pingManager != null) {
			int status = pingManager.pingSynchronized();
			
			Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.PING_STARTED");
			intent.putExtra("TryCount", PingManager.getFailureCount());
			intent.putExtra("StatusCode", status);
			sendBroadcast(intent);
			
			// Status 1 needs no action, and 2 only logs a warning. On any other status, when
			// recordFailure(true) reports true, the failure is logged as an error and push is not
			// resumed from here. Otherwise it is logged as a warning and direct push is resumed.
			switch (status) {
			case 1:
				break;
			case 2:
				EventLog.logWarning(this, TAG, "Ping skipped...");
				break;
			default:
				if (PingManager.recordFailure(true)) {
					EventLog.logError(this, PingManager.tag, "Ping failed... status: " + status);
					break;
				}
				EventLog.logWarning(this, PingManager.tag, "Ping failed... status: " + status);
				resumeDirectPush("pingFolders");
				break;
			}
		}
		// The next ping is scheduled only when recordFailure(false) reports false; otherwise the
		// cycle ends here without a new schedule.
		if (PingManager.recordFailure(false)) {
			return;
		}
		SyncEngineService.sendAction(this, "com.rentebex.motorola.mail.intent.action.SCHEDULE_DIRECT_PUSH");
	}

	/**
	 * Cancels the current ping; the action string only labels the call.
	 */
	void handleAbortPingAction(Intent intent, int startId) {
		isPingActive(intent.getAction());
	}

    /**
     * Thin entry point for the handler; syncItems does the work.
     */
    void handleSyncItems(Intent intent, int startId) { syncItems(intent, startId); }

    /**
     * Turns a sync request into queued item syncs. When storage is low it notifies and stops.
     * Without a FolderKind, every enabled kind is queued. With one, either the given folder rows
     * or all auto-sync folders of that kind are queued. A failed account-ready check ends the
     * request.
     */
    private void syncItems(Intent intent, int startId) {

    	if (isStorageLow(this)) {
    		AccountSetup2.notifyStorageLow(this);
    		return;
    	}    	
    	
	    // FolderKind -1 means every kind, FolderRowIds names several folders, FolderRowId names
	    // one, and RunImmediately is passed through to the queue.
	    int folderKind = intent.getIntExtra("FolderKind", -1);
	    long[] folderRowIds = intent.getLongArrayExtra("FolderRowIds");
	    boolean runImmediately = intent.getBooleanExtra("RunImmediately", false);

	    ContentResolver resolver = getContentResolver();
	    boolean masterSyncable = true;
	    try {
		    masterSyncable = AccountSetup2.isAccountReady(this);
		} catch (AccountNotFoundException e) {
			Log.e(TAG, "An account is not ready!!"); 
			return;
		} catch(RuntimeException e) {
			Log.e(TAG, "An account is not ready!!"); 
			return;
		}

		if (folderKind == -1) {	    
	        int[] folderKindsToSync = { 2, 4, 3, 5, 6 };

	        // When this check passes, kind 3 needs a contacts account before it is queued, and
	        // kind 6 needs the account-ready flag. The else branch below queues every enabled kind
	        // without either condition.
	        boolean isSyncAllowed = AccountSetup2.isSyncAllowed(true, 5); 
	        if (isSyncAllowed)
	        {
            	ContactsAccountHelper mContactsAccountHelper = new ContactsAccountHelper();

	        	int numKindsToSync = folderKindsToSync.length;
	        	for (int i=0; i<numKindsToSync; i++)
	        	{
	        		int kind = folderKindsToSync[i];
	        		boolean syncEnabled = FolderKinds.isSyncEnabled(resolver,kind);
	        		if (syncEnabled == true)
	        		{
	        			// If the contacts account cannot be created, or no account exists, only
	        			// kind 3 is skipped; the loop goes on with the remaining kinds.
	        			if (kind == 3) {
	        				try {
	        					String accountName = AccountSettings.getInstance(this).getStringValue("email_address");
	        					if (!mContactsAccountHelper.createAccount(accountName)) {
	        						continue;
	        					}
	        					SenderRegistry.register(this, accountName);
	        				} catch (AccountNotFoundException e) {
	        					continue;
	        				}
	        			}
	        			if (kind == 6) {
	        				if (masterSyncable) {
	        					requestSync(kind, null, runImmediately);
	        				}
	        			}
	        			else {
	        				requestSync(kind, null, runImmediately);
	        			}
	        		}
	        	}
	        }
	        else {
	        	int numKindsToSync = folderKindsToSync.length;
	        	for (int i=0; i<numKindsToSync; i++)
	        	{
	        		int kind = folderKindsToSync[i];
	        		boolean syncEnabled = FolderKinds.isSyncEnabled(resolver,kind);
	        		if (syncEnabled == true)
	        		{
	        			requestSync(kind, null, runImmediately);
	        		}
	        	}
	        }
	    }
	    else { 
		    // The empty branch is intentional: kind 6 is neither queued nor reported while the
		    // flag is false.
		    if ((folderKind == 6) && !masterSyncable) {
		    	// calendars are not synced while master sync is off
			}
		    else {
			    // A single FolderRowId is wrapped as a one-element array. Example: FolderKind 2
			    // with FolderRowId 17 becomes {17}, which is queued only if kind 2 sync is
			    // enabled.
			    if (folderRowIds == null) {
			    	long folderRowId = intent.getLongExtra("FolderRowId", -1L);
			    	if (folderRowId != -1L) {
			    		folderRowIds = new long[]{folderRowId};
			    	}
			    }
	
			    // With no rows named, requestSync picks all auto-sync folders of the kind.
			    if (folderRowIds == null) {
			    	if (FolderKinds.isSyncEnabled(resolver, folderKind)) {
			    		requestSync(folderKind, null, runImmediately);
			    	}
			    }
			    else {
				    // This holds by construction, because this branch is reached only when
				    // folderKind is not -1.
				    Assert.assertTrue(folderKind!= -1);

				    if (FolderKinds.isSyncEnabled(resolver, folderKind)) {
				    	requestSync(folderKind, folderRowIds, runImmediately);
				    }
			    }
		    }
		}
	}

    /**
     * Runs a folder-hierarchy sync and brackets it with broadcasts. STARTED always carries status
     * 1, and the second broadcast carries the real status under the DONE action for 1 or the
     * FAILED action for anything else.
     */
    void handlePingAction(Intent intent, int startId) {
		sendBroadcast(new Intent("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_STARTED").putExtra("StatusCode", 1));
		int statusCode = syncFolders(this);
		sendBroadcast(new Intent().putExtra("StatusCode", statusCode).setAction(statusCode == 1
				? "com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_DONE"
				: "com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_FAILED"));
    }

    /**
     * Sends a new recovery key if one is pending and broadcasts the result.
     */
	void handleSendRecovery(Intent intent, int startId) {
        // The reply intent starts as a failure. When no recovery is pending, it goes out as
        // SEND_RECOVERY_FAIL with status 0.
        PolicyManager pm = PolicyManager.getInstance(this);
        RecoveryState rs = pm.getPolicy();
        final Intent i = new Intent();
        i.setAction("com.rentebex.motorola.mail.intent.action.SEND_RECOVERY_FAIL");
        int statusCode = 0;
        if (rs.recoveryPending) {
            String key = generateRandomId();
            // Returning here sends no broadcast at all.
            if (TextUtils.isEmpty(key)) {
                return;
            }
	        // The new key is sent to the server first, and it is stored locally only after the
	        // server answers with status 1, so a failed send leaves the stored key unchanged.
	        final SettingsSync settingsSync = new SettingsSync(this, key);
            if (settingsSync != null) {
                 statusCode = settingsSync.execute();
                 if (statusCode == 1) {
                 	if (!TextUtils.isEmpty(key)) {
                 		pm.storeRecoveryKey(key);
                 	}
                     i.setAction("com.rentebex.motorola.mail.intent.action.SEND_RECOVERY_DONE");
                 }
            }
        } 

        i.putExtra("StatusCode", statusCode);
        sendBroadcast(i); 
    }

	// Builds a random alphanumeric key of six characters
	private String generateRandomId() {

    	// SecureRandom supplies the character codes.
    	StringBuilder sb = new StringBuilder();
    	Random rnd = new SecureRandom();	

    	int count = 0;
    	while (count < 6)
    	{
    		// Draws values from 0 up to but not including 0x7A and keeps only those inside the
    		// ASCII digit, upper-case and lower-case ranges. Other draws are retried without
    		// counting, so the loop ends after exactly six kept characters.
    		int c = rnd.nextInt(0x7A);
    		if ((0x30 <= c && c <= 0x39) ||
    			(0x41 <= c && c <= 0x5A) ||
    			(0x61 <= c && c <= 0x7A)) {
    			sb.append((char)c);
    			count++;
    		}
    	}
    	return sb.toString();
	}

	// hand off the work to a separate thread to avoid blocking here
	void handleDownload(Intent intent) {

		// Queues a download of a network file attached to a message. It creates or resets the
		// tracking record and runs the transfer on a minimum-priority thread. A null intent, an
		// empty path or a negative message id ends the call with nothing recorded.
		if (null == intent) {
			return;
		}
		
		long messageId = intent.getLongExtra("DownloadUncMailID", -1L);
		long itemId = intent.getLongExtra("DownloadUncItemID", -1L);

		String uncPath = intent.getStringExtra("DownloadUncPath");
    	String uncUser = intent.getStringExtra("DownloadUncUserName");
    	String uncPass = intent.getStringExtra("DownloadUncPassword");

		if (TextUtils.isEmpty(uncPath) || messageId < 0) {
			return;
		}

		Uri uri = Uri.parse(uncPath);
		// The file name is the last segment of the parsed path and is stored with a new record.
		String fileName = uri.getLastPathSegment();

		// A negative item id means no record exists yet, and the insert returns the new id.
		// Otherwise the existing record is reset with null status and local file, size and page
		// count of -1, and flags 1, so it is processed again.
		if (itemId < 0)
		{
			// insert a new UNC record
			itemId = UncDownloadDao.insertUncRecord(this, messageId, uncPath, fileName);
		}
		else
		{
			// mark an existing UNC record to be processed again
			UncDownloadDao.updateUncStatus(
					this, 						// context
					itemId, 					// uncId
					null, 						// status 
					null, 						// localfile
					-1L, 		// totalsize
					1,							// flags
					-1); 					// totalpages
		}

		// The insert can return a negative id, and then no broadcast is sent and no thread is
		// started.
		if (itemId >= 0)
		{
			sendBroadcast(new Intent().setAction("com.rentebex.motorola.mail.intent.action.DOWN_UNC_STARTED"));
			
			// The search task is built for the record and path, and the download task uses it
			// together with the credentials from the intent.
			SearchTask search = new SearchTask(this, itemId, uncPath, 99);
			
			UncDownloadTask mUncDownloadTask = new UncDownloadTask(this, search, uncUser, uncPass, itemId, uncPath);
			
			Thread t = new Thread(mUncDownloadTask);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}

    }

	/**
	 * Despite the name, this runs SendMailTask for the row on a new thread and returns right away.
	 */
	public static void fetchMessage(Context context, long messageId) {
		Runnable fetchMessage = new SendMailTask(context, messageId);
		Thread t = new Thread(fetchMessage);
		t.start();
	}
	
    // Sets the read state of the given messages and marks them dirty.
    public static void markRead(Context context, long[] messageIds, boolean read) {
		// Null or empty ids do nothing and send no broadcast. Example: ids {4, 9} with read true
		// set read to 2 and sync_dirty to 1 on both rows in one update, then the widget-update
		// broadcast goes out.
		if (messageIds != null && messageIds.length > 0)
		{
			StringBuilder strBuf = new StringBuilder();
			strBuf.append("_id IN (");
			AccountSetup2.appendIds(strBuf, messageIds);
	        strBuf.append(')');

			ContentValues cv = new ContentValues();
			cv.put("sync_dirty",1); 
			cv.put("read", read ? 2 : 0);

			ContentResolver resolver = context.getContentResolver();

	    	resolver.update(MessagesContract.MESSAGES_URI, 
	    			cv,
		    		strBuf.toString(),
		    		null);

			Intent intent = new Intent();
	        intent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
    	    context.sendBroadcast(intent);	
		}
	}
    
    /**
     * Same update as markRead, but sync_dirty is set to 0, so the rows are not flagged for upload.
     * The read value is still 2 for true and 0 for false.
     */
    public static void markReadSynced(Context context, long[] messageIds, boolean read) {
		if (messageIds != null && messageIds.length > 0)
		{
			StringBuilder strBuf = new StringBuilder();
			strBuf.append("_id IN (");
			AccountSetup2.appendIds(strBuf, messageIds);
	        strBuf.append(')');

			ContentValues cv = new ContentValues();
			cv.put("sync_dirty",0); 
			cv.put("read", read ? 2 : 0);

			ContentResolver resolver = context.getContentResolver();

	    	resolver.update(MessagesContract.MESSAGES_URI, 
	    			cv,
		    		strBuf.toString(),
		    		null);

			Intent intent = new Intent();
	        intent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
    	    context.sendBroadcast(intent);	
		}
	}

    /**
     * Replaces the body of every listed row and sets sync_dirty to 1. Null or empty ids do nothing
     * and send no broadcast.
     */
    public static void setBody(Context context, long[] messageIds, String body) {
		if (messageIds != null && messageIds.length > 0)
		{
			StringBuilder strBuf = new StringBuilder();
			strBuf.append("_id IN (");
			AccountSetup2.appendIds(strBuf, messageIds);
	        strBuf.append(')');

			ContentValues cv = new ContentValues();
			cv.put("sync_dirty",1); 
			cv.put("body", body);

			ContentResolver resolver = context.getContentResolver();

	    	resolver.update(MessagesContract.MESSAGES_URI, 
	    			cv,
		    		strBuf.toString(),
		    		null);

			Intent intent = new Intent();
	        intent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
    	    context.sendBroadcast(intent);	
		}
	}
    
	/**
	 * Sets sync_dirty to 1 like markRead, but writes read as 1 for true rather than 2, so the two
	 * methods store different read values.
	 */
	public static void markReadDirty(Context context, long[] messageIds, boolean read) {
		if (messageIds != null && messageIds.length > 0)
		{
			StringBuilder strBuf = new StringBuilder();
			strBuf.append("_id IN (");
			AccountSetup2.appendIds(strBuf, messageIds);
	        strBuf.append(')');

			ContentValues cv = new ContentValues();
			cv.put("sync_dirty",1); 
			cv.put("read", read ? 1 : 0);

			ContentResolver resolver = context.getContentResolver();

	    	resolver.update(MessagesContract.MESSAGES_URI, 
	    			cv,
		    		strBuf.toString(),
		    		null);
			
			Intent intent = new Intent();
	        intent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
    	    context.sendBroadcast(intent);	
		}
	}
	
	/**
	 * Writes read as 1 or 0 with sync_dirty 0. For the same read flag it matches markReadDirty
	 * except that the rows are not flagged.
	 */
	public static void markUnreadSynced(Context context, long[] messageIds, boolean read) {
		if (messageIds != null && messageIds.length > 0)
		{
			StringBuilder strBuf = new StringBuilder();
			strBuf.append("_id IN (");
			AccountSetup2.appendIds(strBuf, messageIds);
	        strBuf.append(')');

			ContentValues cv = new ContentValues();
			cv.put("sync_dirty",0); 
			cv.put("read", read ? 1 : 0);

			ContentResolver resolver = context.getContentResolver();

	    	resolver.update(MessagesContract.MESSAGES_URI, 
	    			cv,
		    		strBuf.toString(),
		    		null);

			Intent intent = new Intent();
	        intent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
    	    context.sendBroadcast(intent);	
		}
	}
	
	/**
	 * Queues a move of the listed kind-2 items to the target folder row. Null or empty ids queue
	 * nothing.
	 */
	public static void fetchItems(Context context, long[] messageIds, long targetFolderRowId) {
		if (messageIds != null && messageIds.length > 0)
		{
			SyncQueueProcessor.enqueueFolderMoves(context, 2, messageIds, targetFolderRowId);
		}
	}	

	/**
	 * Chooses which fetch to queue for one message of kind 2. The choice depends on the protocol
	 * version, the S/MIME state, a settings flag and the stored body state. A missing row or
	 * missing account queues nothing.
	 */
	public static void fetchMessageBody(
			final Context 	context, 
			final long 		messageId, 
				  boolean 	sendMime, 
				  boolean	fetchAll) {

		AccountSettings ac;
		try {
			ac = AccountSettings.getInstance(context);

			ContentValues cv = FolderUris.queryMessageValues(context.getContentResolver(), 
					new String[] {"body_truncated", "body_type", "native_body_type", "message_type", "smime_flags" }, 
					messageId);

			if (cv != null) {
				ProtocolVersion protocolVersion = ac.getProtocolVersion();
				// Each of the five queried columns must hold a value, because unboxing a missing
				// one fails.
				boolean bodyTruncated = (cv.getAsInteger("body_truncated").intValue() != 0);
				int bodyType = cv.getAsInteger("body_type");
				boolean mightNeedSmimeProcessing = 
					AccountSetup2.needsSmimeProcessing(
							cv.getAsInteger("message_type").intValue(), 
							cv.getAsInteger("smime_flags").intValue());

				// Below VERSION_THRESHOLD: S/MIME messages go to the S/MIME fetch. Otherwise a
				// MIME fetch runs when sendMime or the always_get_email_with_html setting is set,
				// a plain fetch runs when the body is truncated, and nothing is queued in any
				// other case.
				if (protocolVersion.compareTo(ProtocolVersion.VERSION_THRESHOLD) < 0) 
				{
				    if (mightNeedSmimeProcessing) {
				        SyncQueueProcessor.enqueueSmimeFetches(
				        		context, 
				        		2, 
				        		new long[] { messageId }, 
				        		fetchAll);
				    } else {
			            boolean alwaysGetEmailWithHtml = 
			                ac.getBooleanValue("always_get_email_with_html");
			            if (sendMime || alwaysGetEmailWithHtml) {
				            SyncQueueProcessor.enqueueMimeFetches(
				            		context, 
				            		2,
				            		new long[] { messageId },
				            		fetchAll);
			            } else if (bodyTruncated) { 
				            SyncQueueProcessor.enqueueFetches(
				            		context, 
				            		2, 
				            		new long[] { messageId },
				            		fetchAll);			                
			            }
				    }
                } 
				else
				{
					// At or above the threshold, S/MIME still takes priority. Example: body_type 1
					// that is not truncated queues enqueueFetches, while any other body type that
					// is not truncated queues enqueueInlineFetches.
					if (mightNeedSmimeProcessing) {
						SyncQueueProcessor.enqueueSmimeFetches(
					    		context, 
					    		2,
					    		new long[] { messageId }, 						        		
					    		fetchAll);
					} else {
						boolean isPlainText = (bodyType == 1);
						if (bodyTruncated || (isPlainText && protocolVersion.compareTo(ProtocolVersion.VERSION_THRESHOLD) >= 0))
						{
							SyncQueueProcessor.enqueueFetches(
						    		context, 
						    		2, 
									new long[] { messageId }, 
									fetchAll);
						} else {
							SyncQueueProcessor.enqueueInlineFetches(
						    		context, 
						    		2, 
									new long[] { messageId }, 
									fetchAll);
						}
			       }
				}
			} 
		} catch (AccountNotFoundException e) {
			EventLog.logError(context, TAG, e.toString());
		}
	}


	/**
	 * Removes only kind-2 commands of the four listed types for this row, and only those whose
	 * sync_mark is 0; marked rows stay. Returns true when at least one row was deleted.
	 */
	public static boolean cancelPendingCommand(Context context, long rowId) {
		ContentResolver resolver = context.getContentResolver();

		int deleted = resolver.delete(MailProviderUtils.getCommandUri(2),
			"command IN (100, 701, 900, 800) AND item_rowid=" + rowId + " AND sync_mark=0",
		    null);
		return ((deleted > 0) ? true : false);			
	}

	/**
	 * Same where clause as markRead, but through the Long[] form of appendIds. Only sync_dirty is
	 * set, and no widget broadcast follows.
	 */
	public static void markDirty(Context context, Long[] messageIds) {
		if (messageIds != null && messageIds.length > 0)
		{
			StringBuilder strBuf = new StringBuilder();
			strBuf.append("_id IN (");
	        AccountSetup2.appendIds(strBuf, messageIds);
	        strBuf.append(')');

			ContentValues cv = new ContentValues();
			cv.put("sync_dirty",1);
			
	    	ContentResolver resolver = context.getContentResolver();
	    	resolver.update(MessagesContract.MESSAGES_URI, 
	    			cv,
	    			strBuf.toString(),
	    			null);
		}
	}


    /**
     * Synchronously fetches all of the inline attachments for a specific message.
     */
    /*package*/ static int downloadAttachments(Context context, long messageId) {

    	// Returns -100 when there is no external storage, and -104 when space is short. Otherwise
    	// it returns the first status other than 1 from the attachment loads, or 1 when all
    	// succeed or there are none.
    	int statusCode;
    	
		ContentResolver resolver = context.getContentResolver();

    	if (AccountSetup2.hasExternalStorage() == false)
    	{
    		statusCode = -100; 
    	}
    	else
    	{
			long accumulatedSize = AttachmentUtils.getInlineAttachmentsSize(resolver, messageId);
	        long availableSpace = StorageInfo.getAvailableBytes();
	         
	        // keep at least 1 MB free beyond the attachments
	        if ( availableSpace <= (1048576L + accumulatedSize) )
	        {
	        	statusCode = -104;
	        }
	        else {
	        	statusCode = 1;
	        	long[] aIDs = AttachmentUtils.getInlineAttachmentIds(resolver, messageId);
	        	if (aIDs != null && aIDs.length > 0) {
					// Loads run one after another in the order of the id array and stop at the
					// first failure, so later attachments are not tried.
					for (long aId : aIDs) {
						AttachmentLoader attachmentLoader = new AttachmentLoader(context, aId);
			        	statusCode = attachmentLoader.execute();
			        	if (statusCode != 1)
			        	{
			        		break;
			        	}
			        }					        	
	        	}
	        }
    	}
    	return statusCode;
	}

	// Downloads one attachment on a background thread
    public static AttachmentLoader startAttachmentDownload(Context context, long messageId)
    {
        // The loader is returned before the minimum-priority thread has run it. The same id goes
        // to both the loader and GetAttachmentTask.
        AttachmentLoader loader = new AttachmentLoader(context, messageId);

         Thread t = new Thread(new GetAttachmentTask(messageId, context, loader));
         t.setPriority(Thread.MIN_PRIORITY);
         t.start();

		return loader;
    }

    /**
     * Builds the contact search with fixed arguments and returns it at once, while SearchGalTask
     * runs it on a new thread with the given index.
     */
    public static ContactSearchTask startSearch(Context context, String nativeQuery, int index) {
        ContactSearchTask task = new ContactSearchTask(context, nativeQuery, false, 10240, 1);
        Thread t = new Thread(new SearchGalTask(index, context,	task));
        t.start();
        
        return task;
    }

    /**
     * Runs a ProvisionJob for the address on a new thread; StatusReportTask gets the handler and
     * nothing is returned.
     */
    public static void startFolderListing(Context context, String emailAddress, Handler extraParam) {
        ProvisionJob provisionJob = new ProvisionJob(context, emailAddress, false);
        Thread t = new Thread(new StatusReportTask(provisionJob, extraParam));
        t.start();
    }
    
    /**
     * Row ids from the intent are mapped to folder ids before the search is built. Missing extras
     * default to -1 for both dates, no subfolders, results 0 to 99 and new text true. The task is
     * returned before its thread has run it.
     */
    public static SearchFolderSync startSearchRequest(Context context, Intent intent) {
    	long[] folderRowIds = intent.getLongArrayExtra("FolderRowIds");
    	SearchFolderSync task = new SearchFolderSync(context,
        		ContentHelper.getFolderIdsForItems(context.getContentResolver(),folderRowIds),
                intent.getStringExtra("SearchQuery"),
                intent.getLongExtra("SearchStartDate", -1L),
                intent.getLongExtra("SearchEndDate", -1L),
                intent.getBooleanExtra("SearchSubfolders", false),
                intent.getIntExtra("SearchStartIndex", 0),
                intent.getIntExtra("SearchEndIndex", 99),
                intent.getBooleanExtra("SearchNewText", true)
        );

    	Thread t = new Thread(new SearchMailboxTask(context, task));
        t.start();
        return task;
    }
    
    /**
     * Starts resolution with no callback action or data.
     */
    public static ResolveRecipientsJob startRequest(Context context, ArrayList contacts) {
        return startRequestWithParams(context, contacts, null, null);
    }
    
    /**
     * The same job object is returned and run on the new thread, so the caller receives it before
     * it completes.
     */
    private static ResolveRecipientsJob startRequestWithParams(Context context, ArrayList contacts, String callbackAction, String callbackData) {
        ResolveRecipientsJob resolveRecipientsTask = new ResolveRecipientsJob(context, contacts, callbackAction, callbackData);
        Thread t = new Thread(new ResolveRecipientsTask(context, resolveRecipientsTask));
        t.start();
        return resolveRecipientsTask;
    }     

    /**
     * Builds the request with a final argument of 0 and runs it through CertValidationTask on a
     * new thread, returning it at once.
     */
    public static SettingsRequestTask startGetFolders(Context context, String[] securityPolicies, String[] folderNames)
    {
        SettingsRequestTask httpTask = new SettingsRequestTask(context, securityPolicies, folderNames, 0);
        Thread t = new Thread(new CertValidationTask(context, httpTask));
        t.start();
        return httpTask;
    }

    /**
     * Requests settings with a TEXT body type; OofStatusBroadcaster runs the command on a new
     * thread.
     */
    public static SettingsCommand startGetSettings(Context context)
    {
    	SettingsCommand settingsCommand = new SettingsCommand(context, BodyType.TEXT);
		Thread t = new Thread(new OofStatusBroadcaster(context, settingsCommand));
	    t.start();

	    return settingsCommand;
    }

	public static EasSettingsRequest startOutOfOffice(Context context, Intent intent)
    {

		// Extra keys are read exactly as spelled, including the capital K in
		// ExternalUnKnownBodyType. State defaults to 0 and the enabled flags to false.
		EasSettingsRequest easSettingsCommand =
			new EasSettingsRequest(context,
				intent.getIntExtra("OofState", 0),
				intent.getStringExtra("StartTime"),
				intent.getStringExtra("EndTime"),
	    		intent.getBooleanExtra("InternalEnabled", false),
	    		intent.getStringExtra("InternalReplyMessage"),
	    		intent.getStringExtra("InternalBodyType"),
	    		intent.getBooleanExtra("ExternalKnownEnabled", false),
	    		intent.getStringExtra("ExternalKnownReplyMessage"),
	    		intent.getStringExtra("ExternalKnownBodyType"),
	    		intent.getBooleanExtra("ExternalUnknownEnabled", false),
	    		intent.getStringExtra("ExternalUnknownReplyMessage"),
	    		intent.getStringExtra("ExternalUnKnownBodyType")
	    	);

		Thread t = new Thread(new SetOofTask(context,	easSettingsCommand));
        t.start();

        return easSettingsCommand;
    }

	void handleMeetingResponse(Intent intent, int startId) {
    	// Answers a meeting request and, when asked, sends a reply mail afterwards. STARTED always
    	// carries status 1. DONE or FAILED then follows, using the same intent object, so
    	// ItemRowId is still present.
    	long itemId = intent.getLongExtra("ItemRowId", -1L);
    	boolean accept = intent.getBooleanExtra("MeetingResponseAccept", false);
    	boolean tentative = intent.getBooleanExtra("MeetingResponseTentatively", false);
    	// Note that the default value here is 'true', i.e. do send a response reply mail unless we've been told otherwise.
    	boolean sendMail = intent.getBooleanExtra("MeetingResponseNoMail", true);
    	
    	Intent i = new Intent("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSES_STARTED");
		i.putExtra("ItemRowId", itemId);
    	i = i.putExtra("StatusCode", 1);
    	sendBroadcast(i);  // "start" broadcast

		// Runs the server request synchronously on the handler thread.
		int statusCode = handleMeetingItem(this, itemId, accept, tentative);
		i.putExtra("StatusCode", statusCode);

		if (statusCode == 1) {
			// The reply mail goes out only after a successful response, and only if the item has a
			// sendable response. The incoming intent is reused with SendingType 3, so sendMail
			// picks up its standard mail extras.
			if (sendMail
					&& FolderUris.hasSendableResponse(this, itemId)) {
				intent.putExtra("SendingType", 3);
				sendMail(intent, startId);			
			}
			i.setAction("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSES_DONE");
		} 
		else {
			i.setAction("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSES_FAILED");
		}
		sendBroadcast(i);
    }

	// Basic wipe and resync
    public boolean fullSync(Context context, String sender)
    {
    	
    	// Stops any ping, reopens the account database and clears notifications 1, 3, 101 and 201.
    	// It then resets the last sync time and runs syncItems with no FolderKind, which queues
    	// every enabled kind immediately. Only a missing account returns false; early returns
    	// inside syncItems still count as success.
    	EventLog.logInfo(context, TAG, "FullSync - started by " + sender);
    	try {
    		isPingActive("wipeData");
			AccountSettings ac = AccountSettings.getInstance(context);
	    	ac.openDatabase(true);

			NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNM.cancel(1);
			mNM.cancel(3);
			mNM.cancel(101);
			mNM.cancel(201);

	        SyncEngineService.lastSyncTimeMillis = 0;
	    	
			Intent intentSync = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
	        intentSync.putExtra("RunImmediately", true);
	        syncItems(intentSync, 0);
    	} catch (AccountNotFoundException e) {
    		EventLog.logError(context, TAG, e.toString());
    		return false;
    	}
    	EventLog.logInfo(context, TAG, "FullSync completed");
    	return true;
    }
    
    void handleFullResync(Intent intent, int startId)
    {
    	// The same intent object carries STARTED and then DONE or FAILED, with status 1 in both.
    	Intent i = new Intent("com.rentebex.motorola.mail.intent.action.RESYNC_STARTED");
    	i = i.putExtra("StatusCode", 1);
    	sendBroadcast(i);
		
    	// The intent's text labels the log entry and does not change what is synced.
    	boolean result = fullSync(this, (intent!= null)?intent.toString():"null intent");
    	if (result) {
    		i.setAction("com.rentebex.motorola.mail.intent.action.RESYNC_DONE");
    	} else {
    		i.setAction("com.rentebex.motorola.mail.intent.action.RESYNC_FAILED");
    	}
		sendBroadcast(i);

	}	
    
	// Serialized full folder sync; not to be used while creating a new account
    public static int runFullSync(Context context, String sender) {
    	
    	// Returns -1 when the account is missing, otherwise the folder sync's status. Unlike
    	// fullSync it does not touch the ping or notifications; it closes the database and runs
    	// the folder sync synchronously.
    	EventLog.logInfo(context, TAG, "FullSync - started by " + sender);
		int statusCode = -1;

    	try {
			AccountSettings ac = AccountSettings.getInstance(context);
	    	ac.closeDatabase(true);
			statusCode = FolderSyncCommand.runFolderSync(context, true, false);
		} catch (AccountNotFoundException e) {
    		EventLog.logError(context, TAG, e.toString());
		}

    	EventLog.logInfo(context, TAG, "FullSync completed - " + "statusCode:" + statusCode);
    	return statusCode;
	}
	    
    /**
     * Lengthens the ping interval before resuming, so the next ping uses the new value.
     */
    void onPingIntervalExpired(PingRequest pingRequest, PingResponse pingResponse) {
		SyncEngineService.increasePingInterval(this);
		resumeDirectPush("onPingIntervalExpired");
    }
    
    void onPingFoldersRequested(PingRequest pingRequest, PingResponse pingResponse) {
		// A set makes each folder id count once. Example: A, B, A from the server queue two syncs.
		HashSet<String> folders = new HashSet<String>();
		PingFolderList eas = pingResponse.getFolders();
		if (eas != null && eas.size() > 0) {
			while (eas.hasMoreElements()) {
				String fid = eas.nextElement().getServerId();
				folders.add(fid);
			}
		}
		if (folders.size() > 0) {
			SyncQueueProcessor.queueFolderSyncs(this,folders.toArray(new String[0]));
		}		
		else {
			// An empty list stops the sync engine instead of resuming push.
			EventLog.logError(this, TAG, "No Ping folder found!");
			SyncEngineService.stopSyncEngine(this);
		}
    }
    
    /**
     * Intentionally empty: this status needs no action.
     */
    void onPingUnused(PingRequest pingRequest, PingResponse pingResponse) {
    }
    
    void onPingSyntaxError(PingRequest pingRequest, PingResponse pingResponse) {
  		// Assert.fail throws AssertionFailedError, so this callback never returns normally.
  		Assert.fail("Syntax error in Ping command request found...");
    }
    
    void onPingUnknownStatus(PingRequest pingRequest, PingResponse pingResponse) {
    	// The allowed interval arrives as the text of getHeartbeat(). Text that is not a number
    	// throws NumberFormatException out of the handler.
    	int interval = Integer.parseInt(pingResponse.getHeartbeat().getText());
		// If server can never support the current interval just increase min to allowed value.
    	// If current interval is acceptable, then decrease the max to allowed value.
		if (SyncEngineService.getPingInterval(SyncControllerService.this) > interval) {
			SyncEngineService.setPingIntervalBounds (interval, -1);
		}
		else {
			SyncEngineService.setPingIntervalBounds (-1, interval);
		}
		SyncEngineService.setPingInterval(SyncControllerService.this, interval);
		resumeDirectPush("onPingIntervalOutOfRange");
    }

    /**
     * Logs and stops the sync engine; push is not resumed.
     */
    void onPingTooManyFolders(PingRequest pingRequest, PingResponse pingResponse) {
    	EventLog.logError(this, TAG, "Too many Ping folders are requested.");
		SyncEngineService.stopSyncEngine(this);
    }

    /**
     * Same broadcasts as handlePingAction. In addition, push resumes only after a successful
     * folder sync, and a failure stops the sync engine.
     */
    void onPingFolderSync(PingRequest pingRequest, PingResponse pingResponse) {
		Intent i = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_STARTED");
		sendBroadcast(i.putExtra("StatusCode", 1));

		int statusCode = syncFolders(this);
		i.putExtra("StatusCode", statusCode);

		if (statusCode == 1) {
			sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_DONE"));		
			resumeDirectPush("onPingFolderSyncRequired");
		} 
		else {
			sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_FAILED"));
			EventLog.logError(this, TAG, "FolderSync failed... status: " + statusCode);
			SyncEngineService.stopSyncEngine(this);
		}
    }

    /**
     * Errors are not retried here; direct push simply resumes.
     */
    void onPingError(PingRequest pingRequest, PingResponse pingResponse) {
    	resumeDirectPush("onPingErrorOccurred");
    }
    
    /**
     * Stops the sync engine instead of retrying the ping.
     */
    final void onPingRetry(PingRequest pingRequest, PingResponse pingResponse) {
		SyncEngineService.stopSyncEngine(this);
    }

	/**
	 * Runs the license request synchronously on the caller's thread. Any exception is logged, and
	 * the task is returned in every case.
	 */
	public static LicenseTask activateDevice(Context context) {
		LicenseTask licenseTask = new LicenseTask(context);
		try {
			int statusCode = licenseTask.execute();
			EventLog.logInfo(context, TAG, "statusCode:" + statusCode);
		}
		catch(Exception e) {
			EventLog.logError(context, TAG, "DeviceActivationError:" + e.toString());
		}
		return licenseTask;
    }
    
    // Synchronous call to verify an account
    static int verifyAccount(Context context, Properties accountProperties)
    {    	
    	// Broadcasts STARTED with status 1, connects with the given properties, then broadcasts
    	// DONE for status 1 or FAILED for anything else. The status is returned either way.
    	EventLog.logInfo(context, TAG, "verifyAccount invoked...");

		Intent i = new Intent("com.rentebex.motorola.mail.intent.action.VERIFY_ACCOUNT_STARTED");
		context.sendBroadcast(i.putExtra("StatusCode", 1));

		int status = new AccountSetup(context, accountProperties).connect();
		i.putExtra("StatusCode", status);
        if (status == 1) {
			context.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.VERIFY_ACCOUNT_DONE"));
		} else {
			context.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.VERIFY_ACCOUNT_FAILED"));
		}
        return status;
    }    
	
	// Synchronous call to create an account
	static synchronized int createAccount(Context context, Properties accountProperties) {
		// Static synchronized, so it shares the class lock with syncFolders, and account creation
		// and folder syncs never overlap. Null arguments give 0. A missing account gives -102.
		// After a failure the inserted account is removed again.
		int statusCode;

		EventLog.logInfo(context, TAG, "createAccount invoked...");
		
		if (context == null || accountProperties == null) {
			statusCode = 0;
		} else {
			// The engine stops and the policy resets before anything is written, so no sync runs
			// against a half-built account.
			SyncEngineService.stopSyncEngine(context);
			PolicyManager pm = PolicyManager.getInstance(context);
			pm.resetPolicy();
			try {
	            final String emailAddress = accountProperties.getProperty("email_address");
	            final String userName = accountProperties.getProperty("user_id");
	            final String password = accountProperties.getProperty("password");
	            final String syncHost = accountProperties.getProperty("host");
	            final String domain = accountProperties.getProperty("domain");
	            final String protocolVersion = accountProperties.getProperty("protocol_version");
	            final String serverAsVersion = accountProperties.getProperty("server_as_version");
	            final String userDeviceType = accountProperties.getProperty("user_device_type");
	            // Each flag depends only on whether the key is present. Example: use_ssl set to
	            // "false" still gives true. The server_use_setings key is read exactly as spelled.
	            boolean useSsl = accountProperties.getProperty("use_ssl") != null;
	            boolean certReq = accountProperties.getProperty("use_client_cert") != null;
	            boolean saveToSDcard = accountProperties.getProperty("use_sdcard") != null;
	            boolean provision = accountProperties.getProperty("server_use_provision") != null;
	            boolean settings = accountProperties.getProperty("server_use_setings") != null;

	            AccountStore.insertAccount(context, emailAddress,
	            		userName, password, syncHost, domain, useSsl, saveToSDcard,
	            		protocolVersion, serverAsVersion, true,
	            		certReq, userDeviceType);

	            AccountSettings ac = AccountSettings.getInstance(context);
	            // The database is closed after the insert so the account is reopened before
	            // provisioning.
	            ac.closeDatabase(true);
				
				statusCode = provision(context, protocolVersion, provision, settings);

				if (statusCode == 1) {
					final Intent i = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_STARTED");
				    context.sendBroadcast(i.putExtra("StatusCode", 1));

					// This seeds the folders
					statusCode = FolderSyncCommand.runFolderSync(context, false, true);

					i.putExtra("StatusCode", statusCode);
					if (statusCode == 1) {
						context.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_DONE"));
					} else {
						context.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_FAILED"));

						if (statusCode == -17) {
							pm.clearAccountPolicy(ac);
						}
						try {
							// Removal failures are ignored so the original status code is still
							// returned.
							AccountStore.removeAccount(context, ac
									.getStringValue("account_uuid"));
						} catch (IllegalStateException e) {
							// Ignore.
						}						
					}
				}
				else
				{
					if (statusCode == -17) {
						pm.clearAccountPolicy(ac);
					}
					try {
						AccountStore.removeAccount(context, ac.getStringValue("account_uuid"));
					} catch (IllegalStateException e) {
						// Ignore.
					}					
				}
			} catch (AccountNotFoundException e) {
				EventLog.logError(context, TAG, e.toString());
				statusCode = -102;
			}
		}
		// The sync engine restarts only for a fully created account, after onAccountCreated.
		if (statusCode == 1)
		{
			AccountSetup2.onAccountCreated(context);

			SyncEngineService.startSyncEngine(context);
		}

    	return statusCode;
	}

	
	private static int provision(Context context, String protocolVersion, boolean provision, boolean settings)
	{
		// Stays 1 when provisioning is not requested, so the settings step alone never fails the
		// call.
		int statusCode = 1;

    	EventLog.logInfo(context, TAG, "provision invoked... ( " + provision + " )");
		
        if (provision) {
            ProvisionTask provisionTask = new ProvisionTask(context); 
            provisionTask.cancel();
            int provisionStatus = provisionTask.runProvision();
            if (provisionStatus != 1) {
                // Status 451 gets one retry with a fresh task. Status 500 runs the settings step
                // and returns 1. Example: 451 then 1 ends with 1 and goes on to the settings step;
                // 451 then 7 returns 7.
                if (provisionStatus == 451) {
                    // provision once more
                    ProvisionTask retryTask = new ProvisionTask(context);
                    retryTask.cancel();
                    provisionStatus = retryTask.runProvision();
                } else if (provisionStatus == 500) {
                    upgradeIfNeeded(context, protocolVersion);
                    return statusCode;
                }

                if (provisionStatus != 1) {
                    EventLog.logInfo(context, TAG, "provision failed...[statusCode=" + provisionStatus + "]");
                    return provisionStatus; // bail early
                }
            }
            statusCode = provisionStatus;
		}

		if (settings) {
            upgradeIfNeeded(context, protocolVersion);
		}

    	return statusCode;
	}

	private static void upgradeIfNeeded(Context context, String protocolVersion) {
		// Settings are fetched only for versions at or above VERSION_THRESHOLD. A version string
		// that cannot be parsed is logged and nothing is fetched.
		try {
		    if (ProtocolVersion.fromString(protocolVersion).compareTo(
		            ProtocolVersion.VERSION_THRESHOLD) >= 0) {
                new SettingsProvisioner(context).fetchSettingsStatus();
            }
		} catch (ProtocolVersionException e) {
	        EventLog.logError(context, TAG, e.toString());
		}
	}
	
    // Simple (non-asynchronous) account modify
	static int modifyAccount(Context context, Properties accountProperties) {

    	// Updates the stored account without verifying or provisioning it. The engine stops before
    	// the update and starts again after it, and the method returns 1 on every path that
    	// returns.
    	EventLog.logInfo(context, TAG, "modifyAccount invoked...");

		SyncEngineService.stopSyncEngine(context);

		String accountId = accountProperties.getProperty("account_uuid");
		String emailAddress = accountProperties.getProperty("email_address");
		String userName = accountProperties.getProperty("user_id");
		String password = accountProperties.getProperty("password");
		String syncHost = accountProperties.getProperty("host");
		String domain = accountProperties.getProperty("domain");
		String protocolVersion = accountProperties.getProperty("protocol_version");
		String serverAsVersion = accountProperties.getProperty("server_as_version");
		String userDeviceType = accountProperties.getProperty("user_device_type");

		boolean useSsl = accountProperties.getProperty("use_ssl") != null;
		boolean saveToSDcard = accountProperties.getProperty("use_sdcard") != null;
		boolean certReq = accountProperties.getProperty("use_client_cert") != null;

        AccountStore.updateAccount(context, emailAddress, userName, password, syncHost,
                domain, useSsl, saveToSDcard, protocolVersion, serverAsVersion,
                accountId, certReq, userDeviceType);

		SyncEngineService.startSyncEngine(context);

		return 1;
	}
	
	/**
	 * Despite the name, this interrupts and cancels the ping; the result is cancelPing's, and the
	 * label is not used.
	 */
	private boolean isPingActive(String from) {
		PingManager.interruptPing();
		return PingManager.cancelPing(this);
	}	

	/**
	 * Pausing is the same as cancelling here.
	 */
	void pausePing(String from) { isPingActive(from); }

	/**
	 * Interrupts the current ping. It asks the engine to resume push only when the schedule value
	 * is 1 and no ping is still active, so two pings never run at once.
	 */
	void resumeDirectPush(String from) {
		PingManager.interruptPing();
		if (SyncEngineService
				.getCurrentScheduleValue(this) == 1
				&& !PingManager.isPingActive()) {
			SyncEngineService.sendAction(this, "com.rentebex.motorola.mail.intent.action.RESUME_DIRECT_PUSH");
		}
	}

    /**
     * Static synchronized on the class lock, like createAccount. Statuses 6 and 11 retry once and
     * fall back to a full folder sync if the retry fails, 8 retries once, 9 goes straight to the
     * full sync, and 10 throws. Example: 6 then 8 returns the full sync's status.
     */
    private static synchronized int syncFolders(Context context) {
		FolderSyncCommand folderSyncCommand = new FolderSyncCommand(context);
		int statusCode = folderSyncCommand.execute();
		
        switch (statusCode) {
        case 6:
        	statusCode = folderSyncCommand.execute();
        	if (statusCode != 1) {
        		statusCode = FolderSyncCommand.runFolderSync(context, true, false);
        	}
        	break;
        case 8:
        	statusCode = folderSyncCommand.execute();
        	break;
        case 9:
        	statusCode = FolderSyncCommand.runFolderSync(context, true, false);
        	break;
        case 10:
        	Assert.fail("FolderSync command request that contains a semantic or syntactic error was sent...");
        	break;
        case 11:
        	statusCode = folderSyncCommand.execute();
        	if (statusCode != 1) {
        		statusCode = FolderSyncCommand.runFolderSync(context, true, false);
        	}
        	break;
        default:
        	break;
        }
        return statusCode;
    }

    /**
     * Syncs one folder and recovers once from known failures. A missing folder row, a folder type
     * that cannot be synced and an IllegalStateException all return 0. Each recovery path tries
     * again at most once, so there is no loop.
     */
    int syncFolderItem(int folderKind, final String folderId) {

        FolderSync folderSync = new FolderSync(this, folderKind, folderId);

        try {
			ContentResolver resolver = this.getContentResolver();
            ContentValues cv = MailSyncDatabase.queryRowValues(
                    resolver, folderKind,
                    new String[] { "folder_type", "display_name" }, 
                    "folder_id=?", 
                    new String[] { folderId }
                    );
            if (cv == null) return 0;

            // Only sync folder types that support syncing
            if (ContentHelper.isFolderKindSyncable(cv.getAsInteger("folder_type").intValue())) {
                int statusCode = folderSync.syncFolder();

                // -101 stops the engine. -11, 3 and 4 re-initialize the folder and sync it again.
                // 5 retries and then re-initializes. 11 re-provisions or returns -7. 12 runs a
                // folder sync or returns -9. 13, 14 and 16 retry once. Any other status is
                // returned as is.
                switch (statusCode) {
                	case -101:
                		SyncEngineService.stopSyncEngine(this);
                		return statusCode;
                	case -11:
                		return retrySync(folderKind, folderId);
                	case 3:
                		return retrySync(folderKind, folderId);
                	case 4:
                		return retrySync(folderKind, folderId);
                	case 5:
                		statusCode = folderSync.syncFolder();
                		if (statusCode != 1) {
                			statusCode = retrySync(folderKind, folderId);
                		}
                		return statusCode;
                	case 11:
                		if (new ProvisionTask(this).runProvision() == 1) {
                			return folderSync.syncFolder();
                		}
                		return -7;
                	case 12:
                		if (syncFolders(this) == 1) {
                			return folderSync.syncFolder();
                		}
                		return -9;
                	case 13:
                		return folderSync.syncFolder();
                	case 14:
                		return folderSync.syncFolder();
                	case 16:
                		return folderSync.syncFolder();
                	default:
                		return statusCode;
                }
            }
        } catch (IllegalStateException e) {
            EventLog.logError(this, TAG, e.toString());
        }
        return 0;
    }

	/**
	 * Re-initializes the folder and syncs it with a fresh FolderSync only if the initialize step
	 * returns 1; otherwise the initialize status is returned.
	 */
	private int retrySync(int folderKind, final String folderId) {
        int statusCode = FolderSync.initializeFolder(this, folderKind, folderId);
        if (statusCode == 1)
        {
            FolderSync f = new FolderSync(this, folderKind, folderId);
            statusCode = f.syncFolder();
        } 
        return statusCode;
	}

    /**
     * Null row ids are replaced by every auto-sync folder of the kind. Always returns true.
     */
    private boolean requestSync(int folderKind, long[] folderRowIds, boolean runImmediately) {
		if (folderRowIds == null) {
			folderRowIds = ContentHelper.getAutoSyncFolderRowIds(getContentResolver(),
				folderKind, false
			);
		}
		SyncQueueProcessor.enqueueSyncItems(this, folderKind, folderRowIds, runImmediately);
    	return true;
    }

    /**
     * Same recovery table as syncFolderItem, except that 3 and 4 re-run syncItems on the same
     * object after the folder is re-initialized. -101 and -11 fall through to the default and are
     * returned unchanged.
     */
    int syncMessage(int folderKind, long[] itemsRowIds, String folderId) {
        FolderItemSync folderItemSync = new FolderItemSync(this, folderKind, itemsRowIds, folderId);

        int statusCode = folderItemSync.syncItems();

	    switch (statusCode) {
		case 3:
	    	statusCode = retrySync(folderKind, folderId);
	    	if (statusCode == 1)
	    	{
	    		return folderItemSync.syncItems();
	    	}
	    	return statusCode;

		case 4:
			statusCode = retrySync(folderKind, folderId);
	    	if (statusCode == 1)
	    	{
	    		return folderItemSync.syncItems();
	    	}
	    	return statusCode;

	    case 5:
	    	statusCode = folderItemSync.syncItems();
	    	if (statusCode != 1)
	    	{
	    		statusCode = retrySync(folderKind, folderId);	    
	    		if (statusCode == 1)
		    	{
	    			return folderItemSync.syncItems();	
		    	}
	    	}
	    	return statusCode;

    	case 11:
    		int provisionStatusCode = new ProvisionTask(this).runProvision();
    		if (provisionStatusCode == 1) {
        		return folderItemSync.syncItems();
    		}
    		return -7;
    		
    	case 12:
    		int syncFolderStatusCode = syncFolders(this);
    		if (syncFolderStatusCode == 1) {
        		return folderItemSync.syncItems();
    		}
    		return -9;

    	case 13:
    		return folderItemSync.syncItems();
    	case 14:
    		return folderItemSync.syncItems();
        case 16:
    		return folderItemSync.syncItems();
    	default:
    		return statusCode;
    	}
    }

	/**
	 * Same recovery table as syncMessage, applied to loading the listed item ids through
	 * CursorItemLoader.
	 */
	int syncMessageIds(int folderKind, String folderId, String[] itemIds) { 
    	CursorItemLoader cursorItemLoader = new CursorItemLoader(this, folderKind, folderId, itemIds);
		int statusCode = cursorItemLoader.execute();

		switch (statusCode) {
		case 3:
	    	statusCode = retrySync(folderKind, folderId);
	    	if (statusCode == 1)
	    	{
	    		return cursorItemLoader.execute();
	    	}
	    	return statusCode;

		case 4:
			statusCode = retrySync(folderKind, folderId);
	    	if (statusCode == 1)
	    	{
	    		return cursorItemLoader.execute();
	    	}
	    	return statusCode;

	    case 5:
	    	statusCode = cursorItemLoader.execute();
	    	if (statusCode != 1)
	    	{
	    		statusCode = retrySync(folderKind, folderId);	    
	    		if (statusCode == 1)
		    	{
	    			return cursorItemLoader.execute();	
		    	}
	    	}
	    	return statusCode;
	    	
    	case 11:
    		int provisionStatusCode = new ProvisionTask(this).runProvision();
    		if (provisionStatusCode == 1) {
        		return cursorItemLoader.execute();
    		}
    		return -7;
    		
    	case 12:
    		int syncFolderStatusCode = syncFolders(this);
    		if (syncFolderStatusCode == 1) {
        		return cursorItemLoader.execute();
    		}
    		return -9;
    		
    	case 13:
    		return cursorItemLoader.execute();
    	case 14:
    		return cursorItemLoader.execute();
        case 16:
    		return cursorItemLoader.execute();    	    		
    	default:
    		return statusCode;
    	}
    }

    /**
     * Runs the contact search and handles its status. Statuses 3 and 10 are retried once. 11
     * resyncs the folders and retries, or returns -9. 12, 2, 8 and 9 are only logged and returned.
     */
    static int handleSearchError(Context context, ContactSearchTask searchTask)
    {
		int statusCode = searchTask.execute();
		
	    switch (statusCode) {
			case 3:
	            EventLog.logError(context, TAG, "Server error.");
	            statusCode = searchTask.execute();
	            break;
			case 12:
	            EventLog.logError(context, TAG, "Server reached the end of the range that is retrievable by synchronization.");				
	            break;
			case 10:
	            EventLog.logError(context, TAG, "Search timed out.");
	            statusCode = searchTask.execute();
	            break;
	    case 2:
    	    EventLog.logError(context, TAG, "Protocol violation/XML validation error.");
    	    break;
	    case 11:
	    	EventLog.logError(context, TAG, "Bad CollectionId (must do a FolderSync Command).");    		
			if (syncFolders(context) == 1) {
				statusCode = searchTask.execute();
			} else {
				statusCode = -9;
			}
	    	break;
		case 8:
			EventLog.logError(context, TAG, "The search query is too complex.");
			break;
		case 9:
			EventLog.logError(context, TAG, "Unable to execute context query because Content Indexing is not loaded.");
			break;
		default:
			break;	
	    }
        return statusCode;
    }

    /**
     * Same status handling as handleSearchError, applied to a mailbox search.
     */
    static int handleSearchStatus(Context context, SearchFolderSync searchTask)
    {
		int statusCode = searchTask.execute();
		
	    switch (statusCode) {
			case 3:
	            EventLog.logError(context, TAG, "Server error.");
	            statusCode = searchTask.execute();
	            break;
			case 12:
	            EventLog.logError(context, TAG, "Server reached the end of the range that is retrievable by synchronization.");				
	            break;
			case 10:
	            EventLog.logError(context, TAG, "Search timed out.");
	            statusCode = searchTask.execute();
	            break;
	    case 2:
    	    EventLog.logError(context, TAG, "Protocol violation/XML validation error.");
    	    break;
	    case 11:
	    	EventLog.logError(context, TAG, "Bad CollectionId (must do a FolderSync Command).");    		
			if (syncFolders(context) == 1) {
				statusCode = searchTask.execute();
			} else {
				statusCode = -9;
			}
	    	break;
		case 8:
			EventLog.logError(context, TAG, "The search query is too complex.");
			break;
		case 9:
			EventLog.logError(context, TAG, "Unable to execute context query because Content Indexing is not loaded.");
			break;
		default:
			break;	
	    }
        return statusCode;
    }
    
    /**
     * Returns 0 when the item row is missing. Status 3 is retried once; every other status is
     * returned unchanged.
     */
    private static int handleMeetingItem(Context context, long itemId,
			boolean accepted, boolean tentative) {
    	int statusCode = 0;
    	
    	ContentValues mailIds = FolderUris.queryMessageValues(context.getContentResolver(), new String[] {"folder_id", "item_id"}, itemId);
    	if ( mailIds != null ) {
    		String folderId = mailIds.getAsString("folder_id");
    		String meetingId = mailIds.getAsString("item_id");
    		MeetingResponseRequest responseRequest = new MeetingResponseRequest(context, folderId, meetingId, accepted, tentative);
    		statusCode = responseRequest.execute();
    	    switch (statusCode) {
				case 1:
					break;
				case 2:
					break;
				case 3:
					// try again
		            statusCode = responseRequest.execute();
					break;
				default:
					break;
	    	}	
    	}
    	return statusCode;
    }

    /**
     * Returns null when no account exists; each build* method treats that as a failure and returns
     * null.
     */
    private static String getEmailAddress(Context context) {
    	String emailAddress = null;
		AccountSettings ac;
        try {
	    	ac = AccountSettings.getInstance(context);
	    	emailAddress = ac.getStringValue("email_address");
        } catch (AccountNotFoundException e) {
    		EventLog.logError(context, TAG, e.toString());
        }
        
        return emailAddress;
    }

	// Sends the stored message with the given row id, keeping its inline parts
    static int sendMessageById(Context context, long rowId) {
    	// Returns 0 for a missing row, an empty cursor or an I/O error, and -10 when no file could
    	// be built; otherwise it returns the send job's status. Both temp files are deleted and
    	// the cursor is closed in every case.
    	int statusCode;
    	
    	ContentValues cv = FolderUris.queryMessageMeta(context, rowId);
		if (cv == null) {
			statusCode = 0;
		} else {
			
			String inlineMetaData = cv.getAsString("inline_meta_data");
			String mimeType = cv.getAsString("mimeType");

			ContentResolver resolver = context.getContentResolver();
		    Cursor cursor = resolver.query(ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, rowId),
				new String [] { "to_message", "cc", "bcc", "subject", "body", "importance" },
				null, // selection
				null, // selection args
				null // order by
			);
			
		    if (cursor != null)
			{
				File attWbxmlFile = null;
				File shareTmpWbxmlFile = null;
				try
				{
					if (cursor.moveToFirst())
					{
						// The inline metadata object also acts as the composer that builds the
						// message file.
						InlineMetaData inlineData = new InlineMetaData(context, rowId, inlineMetaData, mimeType);
						
						boolean readReceiptRequired = FolderUris.needsReadReceipt(context, rowId);
				        
				        // Cursor indexes 0 to 5 follow the projection order: to, cc, bcc, subject,
				        // body, importance.
				        attWbxmlFile = buildMessageFileWith(
				        		context,
				        		cursor.getString(0),
									cursor.getString(1),
									cursor.getString(2),
									cursor.getString(3),
									cursor.getString(4),
									cursor.getInt(5),
									inlineData,
									readReceiptRequired 
								);
			        	// Created before the check below, so it exists even when no message file
			        	// was built; the finally block removes it.
			        	shareTmpWbxmlFile = File.createTempFile("wbxmlFile", null, context.getCacheDir());	
			        	if (attWbxmlFile != null) {
			        		MailSendJob sendMail = new MailSendJob(
			        				context, // context
			        				null, // expected size
			        				attWbxmlFile,  // current cmd and temp file
			        				null, 
			        				shareTmpWbxmlFile); // parent and temp cmd file
			        		statusCode = sendMail.execute();
			        	}
			        	else {
			        		statusCode = -10;
			        	}
		            }
					else {
						statusCode = 0;
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
					statusCode = 0;
		    	}
				finally
				{
					if (attWbxmlFile != null)
					{
						attWbxmlFile.delete();
					}
					if (shareTmpWbxmlFile != null)
					{
						shareTmpWbxmlFile.delete();
					}
				    cursor.close();
				}
				
		    }
			else {
				statusCode = 0;
			}
		} 
	     
	    return statusCode;
    }

	// Sends a composed message as a new mail, a smart forward or a smart reply
	static int sendComposedMessage(Context context, long rowId) {
		// Send type 3 goes through sendMessageById. Otherwise the message is built and sent with
		// MailSendJob for type 0, SmartForwardJob for 1 or MessageSyncTask for 2. Any other type
		// gives 0, and no built file gives -10.
		int statusCode;
		
		int sendType = FolderUris.getSendType(context, rowId);
		if (sendType == 3) {
		    statusCode = sendMessageById(context, rowId);
		}
	    else {
			
			long sourceId = FolderUris.getSourceId( context, rowId);
			
				ContentResolver resolver = context.getContentResolver();
			    Cursor cursor = resolver.query(ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, rowId),
					new String [] { "to_message", "cc", "bcc", "subject", "body", "importance" },
					null, // selection
					null, // selection args
					null // order by
				);
				statusCode = 0;
				
			    if (cursor != null)
				{
					File attWbxmlFile = null;
					File shareTmpWbxmlFile = null;
					try
					{
						if (cursor.moveToFirst())
						{
							ContentValues[] cvarray =
									FolderUris.queryAttachments(context, rowId);
							boolean readReceiptRequired = FolderUris.needsReadReceipt(context, rowId);
					        int bodyType =
					        	FolderUris.getBodyMode(context, rowId);
					        shareTmpWbxmlFile = File.createTempFile("wbxmlFile", null, context.getCacheDir());
					        
					        // For body mode 0, a reply or forward whose source is S/MIME gets the
					        // original HTML appended and is sent as a new mail (type 0). Example:
					        // a forward of an S/MIME source goes through MailSendJob rather than
					        // SmartForwardJob.
					        if (bodyType == 0) {
					        	if (sendType != 0 && isSmimeMessage(context, sourceId)) {
						        	StringBuffer text = new StringBuffer()
									.append(cursor.getString(cursor.getColumnIndex("body")))
									.append(getOriginalMessage(context, sourceId));
					        		
					        		attWbxmlFile = buildMessageFile(
							        		context,
											cursor.getString(cursor.getColumnIndex("to_message")),
							        		cursor.getString(cursor.getColumnIndex("cc")),
							        		cursor.getString(cursor.getColumnIndex("bcc")),
							        		cursor.getString(cursor.getColumnIndex("subject")),
							        		text.toString(),	
											cvarray,
											readReceiptRequired,
											cursor.getInt(cursor.getColumnIndex("importance"))
										);
					        		sendType = 0;
					        	}else {
					        		attWbxmlFile = buildMessageFile(
							        		context,
											cursor.getString(cursor.getColumnIndex("to_message")),
							        		cursor.getString(cursor.getColumnIndex("cc")),
							        		cursor.getString(cursor.getColumnIndex("bcc")),
							        		cursor.getString(cursor.getColumnIndex("subject")),
							        		cursor.getString(cursor.getColumnIndex("body")),	
											cvarray,
											readReceiptRequired,
											cursor.getInt(cursor.getColumnIndex("importance"))
										);
					        	}
					        }
					        else {
					        	// Any other body mode builds a wrapped S/MIME file and is always
					        	// sent as a new mail.
					        	int smimeFlag = FolderUris.getSmimeFlags(context, rowId);
					        	attWbxmlFile = buildMessageFileFromCursor(
					        		context,
									cursor,
									cvarray, 
									readReceiptRequired,
									bodyType,
									smimeFlag,
									sendType,
									sourceId);
					        	sendType = 0;
					        }
					        	
				        	if (attWbxmlFile != null)
				        	{
								switch (sendType) {
								case 0:
									statusCode = new MailSendJob(
			        				    context, // context
			        				    null, // expected size
			        				    attWbxmlFile,  // current cmd and temp file
			        				    null, 
			        				    shareTmpWbxmlFile // parent and temp cmd file
			        				    ).execute();    
									break;
								case 1:
									statusCode = new SmartForwardJob(
                                        context, 
                                        sourceId, 
                                        null, 
			        				    attWbxmlFile, 
			        				    false, 
			        				    null, 
			        				    null, 
			        				    shareTmpWbxmlFile
			        				    ).execute();
									break;
								case 2:
									statusCode = new MessageSyncTask(
                                            context, 
			        				        sourceId, 
			        				        null, 
			        				        attWbxmlFile,
			        				        false,
			        				        null, 
			        				        null, 
			        				        shareTmpWbxmlFile 
			        				        ).execute();
									break;
								default:
									statusCode = 0;
								}
							}
							else {
								statusCode = -10;
							} 
			            }
					}
					catch(IOException e) {
						Log.e(TAG, "occurs exception : " + e.getMessage());
						statusCode = 0;
					}
					finally {
						if (attWbxmlFile != null) {
							attWbxmlFile.delete();
						}
						if (shareTmpWbxmlFile != null) {
							shareTmpWbxmlFile.delete();
						}
					    cursor.close();
					}
			    }
	    }
	    // once a reply or forward has gone, its original shows as replied (1) or forwarded (3)
	    int sent = FolderUris.getSendType(context, rowId);
	    if (statusCode == 1 && (sent == 1 || sent == 2)) {
	    	ContentValues replied = new ContentValues();
	    	replied.put("reply_action", sent == 1 ? 3 : 1);
	    	context.getContentResolver().update(ContentUris.withAppendedId(MessagesContract.MESSAGES_URI,
	    			FolderUris.getSourceId(context, rowId)), replied, null, null);
	    }
	    return statusCode;
	}
    
	/**
	 * Writes a full RFC 822 message to a cache temp file and returns it. It returns null when
	 * there is no account or when writing fails with an unknown action, an I/O error or
	 * out-of-memory. Importance 2 adds high-priority headers, 0 adds low, and any other value adds
	 * none.
	 */
	public static File buildMessageFile( 
			Context context, 
			String toAddresses, 
			String ccAddresses,
			String bccAddresses, 
			String subject, 
			String body, 
			ContentValues[] attachmentCVs, 
			boolean readReceiptRequired,
			int importance)
	{
    	File attWbxmlFile = null;
		String emailAddress = getEmailAddress(context);
		if ( emailAddress == null ) {
			return attWbxmlFile;
		}
		
		try
		{
	    	MessageWriter writer = new MessageWriter(); 
	        Address from = new Address(emailAddress);

	        writer.setFrom(from);
	        
	        Address[] senderContacts = null;
	       
	        senderContacts = Address.parseList(toAddresses);
	        writer.setRecipients(RecipientType.TO, senderContacts);
	        
	        senderContacts = Address.parseList(ccAddresses);
	        writer.setRecipients(RecipientType.CC, senderContacts);
	        
	        senderContacts = Address.parseList(bccAddresses);
	        writer.setRecipients(RecipientType.BCC, senderContacts);

			if (readReceiptRequired) {
				writer.setHeader("Disposition-Notification-To", from.getAddress());
			}

			if(importance == 2)
			{
    	        writer.setHeader("X-Priority", "1");
    	        writer.setHeader("X-MSMail-Priority", "High");
			}
			else if(importance == 0)
			{
	            writer.setHeader("X-Priority", "5");
	            writer.setHeader("X-MSMail-Priority", "Low");
			}
        	
	        writer.setSubject(subject);
	        writer.setHeader("MIME-Version", "1.0"); 
	        writer.setSentDate(new Date());
         
	        TextBody textBody = new TextBody(body);
	    	// A null array gives a single text body. An empty array still gives a multipart with
	    	// only the text/plain part.
	    	if (attachmentCVs != null)
	    	{
		        MultiPart multipart = new MultiPart();
		        multipart.addBodyPart(new BodyPart(textBody,"text/plain"));
		    	for (ContentValues cv : attachmentCVs) {

		    		String name = cv.getAsString("_display_name");
		    		String fileType = cv.getAsString("mime_type");
		             
		    		cv.getAsLong("_size").longValue();
    	            
		    		String dataLoc = cv.getAsString("_data");
			            
		    		// Rows with an empty _data location are skipped. The encoded name appears both
		    		// in the Content-Type name and in the Content-Disposition filename.
		    		if (TextUtils.isEmpty(dataLoc) == false) {
			    		Uri contentUri = Uri.parse(dataLoc);

			            final BodyPart part = new BodyPart(new UriDataSource(contentUri, context));

			            part.setHeader("Content-Type", 
			            		String.format("%s; name=\"%s\"",
			                            fileType,
			                            MessageWriter.encodeFileName(name) ));
			            part.setHeader("Content-Transfer-Encoding", "base64");
			            part.setHeader("Content-Disposition",
			                    String.format("attachment; filename=\"%s\"",
			                    		MessageWriter.encodeFileName(name)));
			                
			            multipart.addBodyPart(part);
			        }
		    	}

		    	writer.setBody(multipart);
	    	}
	    	else
	    	{
	    		writer.setBody(textBody);	
	    	}

			File tempFile = File.createTempFile("rfc822Text", null, context.getCacheDir());

			FileOutputStream os = new FileOutputStream(tempFile);
    		writer.writeTo(os);
    		os.flush();
    		os.close();
    		attWbxmlFile = tempFile;
    	} catch (UnknownActionException e) {
    		EventLog.logError(context, TAG, e.toString());
        } catch (IOException e) {
			EventLog.logError(context, TAG, e.toString());
    	} catch (OutOfMemoryError e) {
			EventLog.logError(context, TAG, e.toString());
    	} 
		
		return attWbxmlFile;
	}

	/**
	 * Writes only the header block: sender, recipients, optional receipt and priority headers,
	 * subject and date. There is no MIME-Version header and no body. buildMessageFileFromCursor
	 * combines it with buildBodyFile before wrapping.
	 */
	public static File buildHeaderFile(
			Context context,
			String toAddresses, 
			String ccAddresses,
			String bccAddresses, 
			String subject,
			boolean readReceiptRequired,
			int importance) {
		File attWbxmlFile = null;
		String emailAddress = getEmailAddress(context);
		if (emailAddress == null) {
			return attWbxmlFile;
		}

		try {
			MessageWriter writer = new MessageWriter();
			Address from = new Address(emailAddress);

			writer.setFrom(from);

			Address[] senderContacts = null;

			senderContacts = Address.parseList(toAddresses);
			writer.setRecipients(RecipientType.TO, senderContacts);

			senderContacts = Address.parseList(ccAddresses);
			writer.setRecipients(RecipientType.CC, senderContacts);

			senderContacts = Address.parseList(bccAddresses);
			writer.setRecipients(RecipientType.BCC, senderContacts);

			if (readReceiptRequired) {
				writer.setHeader("Disposition-Notification-To", from.getAddress());
			}

			if (importance == 2) {
				writer.setHeader("X-Priority", "1");
				writer.setHeader("X-MSMail-Priority", "High");
			} else if (importance == 0) {
				writer.setHeader("X-Priority", "5");
				writer.setHeader("X-MSMail-Priority", "Low");
			}

			writer.setSubject(subject);
    		writer.setSentDate(new Date());

			File tempFile = File.createTempFile("rfc822HeadText", null,
					context.getCacheDir());
			FileOutputStream os = new FileOutputStream(tempFile);
    		writer.writeTo(os);
			os.flush();
			os.close();
			attWbxmlFile = tempFile;
		} catch (UnknownActionException e) {
			EventLog.logError(context, TAG, e.toString());
		} catch (IOException e) {
			EventLog.logError(context, TAG, e.toString());
		} catch (OutOfMemoryError e) {
			EventLog.logError(context, TAG, e.toString());
		}
		return attWbxmlFile;
	}
	
	/**
	 * Writes only the body, either plain text or a multipart with attachments, using the same part
	 * rules as buildMessageFile. It returns null on failure and still requires an account address,
	 * although the address is not written.
	 */
	public static File buildBodyFile(
			Context context,
			String body, 
			ContentValues[] attachmentCVs) {
		File attWbxmlFile = null;
		if (getEmailAddress(context) == null) {
			return attWbxmlFile;
		}
		try {
			MessageWriter writer = new MessageWriter(true);
			TextBody textBody = new TextBody(body);
	    	if (attachmentCVs != null)
	    	{
		        MultiPart multipart = new MultiPart();
		        multipart.addBodyPart(new BodyPart(textBody,"text/plain"));
		    	for (ContentValues cv : attachmentCVs) {

		    		String name = cv.getAsString("_display_name");
		    		String fileType = cv.getAsString("mime_type");
		             
		    		cv.getAsLong("_size").longValue();
    	            
		    		String dataLoc = cv.getAsString("_data");
			            
		    		if (TextUtils.isEmpty(dataLoc) == false) {
			    		Uri contentUri = Uri.parse(dataLoc);

			            final BodyPart part = new BodyPart(new UriDataSource(contentUri, context));
			            Log.e(TAG,"makeupSMimeBodyMessageFile - contentType:" + fileType);
			            part.setHeader("Content-Type", 
			            		String.format("%s; name=\"%s\"",
			                            fileType,
			                            MessageWriter.encodeFileName(name) ));
			            part.setHeader("Content-Transfer-Encoding", "base64");
			            part.setHeader("Content-Disposition",
			                    String.format("attachment; filename=\"%s\"",
			                    		MessageWriter.encodeFileName(name)));
			                
			            multipart.addBodyPart(part);

			        }
		    	}

		    	writer.setBody(multipart);
	    	}
	    	else
	    	{
	    		writer.setBody(textBody);	
	    	}

			File tempFile = File.createTempFile("rfc822BodyText", null, context.getCacheDir());
			FileOutputStream os = new FileOutputStream(tempFile);
    		writer.writeTo(os);
    		os.flush();
    		os.close();
    		attWbxmlFile = tempFile;
    	} catch (UnknownActionException e) {
    		EventLog.logError(context, TAG, e.toString());
        } catch (IOException e) {
			EventLog.logError(context, TAG, e.toString());
    	} catch (OutOfMemoryError e) {
			EventLog.logError(context, TAG, e.toString());
    	} 
		return attWbxmlFile;
	}

	/**
	 * Null recipient lists are skipped rather than parsed. A null body is left unset and a null
	 * subject becomes the empty string. The composer's build produces the file, and null means no
	 * account or a write failure.
	 */
	private static File buildMessageFileWith(
			Context context, 
			String toAddresses, 
			String ccAddresses,
			String bccAddresses, 
			String subject, 
			String body,
			int importance,
			MailComposer mailComposer,
			boolean readRecpReq) {
		File attWbxmlFile = null;
		String emailAddress = getEmailAddress(context);
		if (emailAddress == null) {
			return attWbxmlFile;
		}

		try {
			mailComposer.setFrom(emailAddress);
			if(readRecpReq){
				mailComposer.requestReadReceipt();
			}
			
			if (importance == 2) {
				mailComposer.addHeader("X-Priority", "1");
				mailComposer.addHeader("X-MSMail-Priority", "High");
			} else if (importance == 0) {
				mailComposer.addHeader("X-Priority", "5");
				mailComposer.addHeader("X-MSMail-Priority", "Low");
			}

			if (toAddresses != null) {
				Address[] recipients = Address.parseList(toAddresses);
				mailComposer.addRecipients(RecipientType.TO, recipients);
			}
			if (ccAddresses != null) {
				Address[] recipients = Address.parseList(ccAddresses);
				mailComposer.addRecipients(RecipientType.CC, recipients);
			}
			if (bccAddresses != null) {
				Address[] recipients = Address.parseList(bccAddresses);
				mailComposer.addRecipients(RecipientType.BCC, recipients);
			}

			if (body != null) 
				mailComposer.setBody(body);
			
			if(subject != null)
				mailComposer.setSubject(subject);
			else
				mailComposer.setSubject("");
		
			attWbxmlFile = mailComposer.build();

		} catch (UnknownActionException e) {
			EventLog.logError(context, TAG, e.toString());
		} catch (IOException e) {
			EventLog.logError(context, TAG, e.toString());
		} catch (OutOfMemoryError e) {
			EventLog.logError(context, TAG, e.toString());
		}
		return attWbxmlFile;
	}

	// Builds an S/MIME message, combined with the original message when replying or forwarding
	private static File buildMessageFileFromCursor(
			Context context, 
			Cursor cursor, 
			ContentValues[] cvarray,
			boolean readReq,
			int bodyType,
			int smimeFlag,
			int sendType,
			long sourceId
			)
	{
			// The output file is created before the parts. If creation fails it stays null and is
			// still handed to wrap.
			File attWbxmlFile = null;
			try {
				attWbxmlFile = File.createTempFile("rfc822Text", null, context.getCacheDir());
			}catch (IOException e) {
  				EventLog.logError(context, TAG, e.toString());
  				e.printStackTrace();
  			} 
			StringBuffer text = new StringBuffer()
			.append(cursor.getString(cursor.getColumnIndex("body")));
			// Replies and forwards append the original message as HTML after the new text.
			if(sendType != 0) {
			    text.append(getOriginalMessage(context, sourceId));
			}

        	File headerFile = buildHeaderFile(context,
        			cursor.getString(cursor.getColumnIndex("to_message")),
        			cursor.getString(cursor.getColumnIndex("cc")),
        			cursor.getString(cursor.getColumnIndex("bcc")),
        			cursor.getString(cursor.getColumnIndex("subject")),
        			readReq,
        			cursor.getInt(cursor.getColumnIndex("importance")));
        	File bodyFile = buildBodyFile(context, text.toString(), cvarray);
        	CertificateStore cs = CertificateStore.getInstance();
        	boolean success = 
        		cs.wrap(context,
        				bodyType,
        				bodyFile,
        				headerFile,
        				attWbxmlFile,
        				smimeFlag);
        	// The header and body temp files are always deleted. The output is kept and returned
        	// only when wrap reports success.
        	if (headerFile != null) {
        		headerFile.delete();
        	}
        	if (bodyFile != null) {
        		bodyFile.delete();
        	}
        	if (!success && attWbxmlFile != null) {
        		attWbxmlFile.delete();
        	}
    		return (success ? attWbxmlFile:null);
		}

	/**
	 * True only when the row exists and its message_type is 2; the cursor is closed on every path.
	 */
	private static boolean isSmimeMessage(
			Context context,
			long messageId ) {
		boolean bSmime = false;
    	ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(
				MessagesContract.MESSAGES_URI,
				new String [] { "message_type" },
				"_id=" + messageId,
				null,
				null);
		try {
			if (null != cursor) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						int msgType = cursor.getInt(0);
						if(msgType == 2) {
							bSmime = true; 
						}
					}
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return bSmime;
	}
	
	/**
	 * Returns the source body formatted as HTML, or the empty string when the row is missing or
	 * formatting fails. Of the projected columns only body_type and body are read. Plain text
	 * (body type 1) goes through linkify before formatting.
	 */
	private static String getOriginalMessage(
			Context context,
			long messageId) {
		// get the original message body as HTML
    	ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(
				MessagesContract.MESSAGES_URI,
				new String [] { "_id",
						"body_type",
				"body", 
					"from_message",
					"to_message",
					"cc",
					"bcc",
					"date_received",
					"subject",
		"message_type" },
				"_id=" + messageId,
				null,
				null);
		String body = null;
		int bodytype = -1;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				bodytype = cursor.getInt(cursor
						.getColumnIndexOrThrow("body_type"));
				body = ProvisionChecks.normalizeBody(cursor.getString(cursor
						.getColumnIndexOrThrow("body")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (1 == bodytype) {
			body = linkify(body);
		}
		String bodyInHtmlFormat = "";
		if (body != null) {
			try {
				bodyInHtmlFormat = BodyTextFormatter.format(context, body);
			} catch (RuntimeException e) {
				// The toast is posted to the main looper because this code can run on a worker
				// thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context,
								context.getString(R.string.error_body_loading),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		Log.e(TAG, "OriginalMessage:" + body);

		return bodyInHtmlFormat;
	}
	
	// Wraps plain text into HTML and turns the links in it into anchors
	private static String linkify(final String text) {
		
    	// Null or empty text is returned unchanged, without the html wrapper.
    	if (text != null && text.length() > 0) {
    		
    		StringBuffer htmlHyperContent = new StringBuffer("<html><body>");
        	
        	if (text != null) {
        		
        		// Matching runs on the original text; the text between links, the href and the link
        		// text are escaped as they are appended.
        		final Matcher matcher = MailDetailView.LINK_PATTERN.matcher(text);
        		int last = 0;
        		while (matcher.find()) {
        			int index = matcher.start();
        			// A skipped match leaves last unchanged, so its text is escaped as part of the
        			// next plain segment.
        			if (index != 0) {
        				index--;
        				// a match preceded by '@' is part of an e-mail address and stays as it is
        				if (text.charAt(index) == '@') {
        					continue;
        				}
        			}
        			String url = matcher.group();
        			Matcher fixUrlMatcher = MailDetailView.URL_SCHEME_PATTERN.matcher(url);
        			htmlHyperContent.append(MailDetailView.escapeHtml(text.substring(last, matcher.start())));
        			htmlHyperContent.append(String.format("<a href=\"%s\">%s</a>",
        							MailDetailView.escapeHtml(fixUrlMatcher.find() ? fixUrlMatcher.group().toLowerCase() + url.substring(fixUrlMatcher.end())
        									: "http://" + url), MailDetailView.escapeHtml(url)));
        			last = matcher.end();
        		}
        		
        		// Escapes the tail after the last link, or the whole text when nothing matched.
        		htmlHyperContent.append(MailDetailView.escapeHtml(text.substring(last)));
        	}
        	htmlHyperContent.append("</body></html>");
        	
    		return htmlHyperContent.toString();
    	}
    	else {
    		return text;
    	}

	}
}
