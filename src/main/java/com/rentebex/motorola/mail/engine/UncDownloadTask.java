/*
 * Fetches the file behind a UNC record in two stages: a search to locate it, then an
 * AttachmentDownloadTask to download it. The final code picks the broadcast action and the
 * notification text. On failure it also marks the record's status as 3 together with that code.
 */
package com.rentebex.motorola.mail.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.UncDownloadDao;
import com.rentebex.motorola.mail.ui.mail.UNCDownloadManagerActivity;

class UncDownloadTask implements Runnable {

	UncDownloadTask(SyncControllerService controller, SearchTask searchFileTask, 
			String folderUri, String fileUri, long unc_record_id, String unc_path) {
		mSyncControllerService = controller;
		mSearchFileTask = searchFileTask;
		mFolderUri = folderUri;
		mFileUri = fileUri;
		mUncRecordId = unc_record_id;
		mUncPath = unc_path;
	}

	@Override
	public void run() {
		int code = mSearchFileTask.execute();
		boolean searched = false;
		// on status 5 search again with the folder and file
		if(code == 5) {
			// Status 5 from the first search triggers exactly one retry with the folder and file
			// URIs; there is no further retry.
			mSearchFileTask.setSearchParams(mFolderUri, mFileUri);
			code = mSearchFileTask.execute();
			searched = true;
		}
		AttachmentDownloadTask task = null;
		// The folder and file URIs reach the download only when the second search ran; a success
		// on the first try passes null for both.
		if(code == 1) {
			if(searched) {
				task = new AttachmentDownloadTask(mSyncControllerService, 
	    				mUncRecordId, mUncPath, mFolderUri, mFileUri);
			} else {
				task = new AttachmentDownloadTask(mSyncControllerService, 
	    				mUncRecordId, mUncPath, null, null);
			}
			
			if(task != null)
				code = task.execute();
		} 
		
		// Show Notification
		String ntitle = mSyncControllerService.getString(R.string.app_name);
		String nmessage;
		String naction;
		int nid;
		if(code == 1) {
			naction = "com.rentebex.motorola.mail.intent.action.DOWN_UNC_DONE";
			nid = 1001;
			nmessage = mSyncControllerService.getString(R.string.download_done_toast_message);							
		} else {
			// A code of 5 here means either the retried search or the download returned 5, and it
			// is broadcast as access denied.
			if(code == 5)
				naction = "com.rentebex.motorola.mail.intent.action.DOWN_UNC_ACCESS_DENIED";
			else
				naction = "com.rentebex.motorola.mail.intent.action.DOWN_UNC_FAILED";
			nid = 1002;
			nmessage = mSyncControllerService.getString(R.string.download_failed_toast_message);
			
			// update error code
			UncDownloadDao.updateUncStatus(mSyncControllerService, mUncRecordId, 
					null, null, -1L, 3, code);
		}
		
		// Broadcast UI
		Intent i = new Intent();
		i.putExtra("StatusCode", code);
		mSyncControllerService.sendBroadcast(i.setAction(naction));
		
		
		NotificationManager nm = (NotificationManager)mSyncControllerService
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Success and failure use separate ids, 1001 and 1002; cancelling the id first replaces
		// any earlier notification of the same kind.
		nm.cancel(nid);
		
		// This object only supplies the icon, time and ticker copied into the builder below; the
		// notification actually posted is the built one.
		Notification n = new Notification(
                R.drawable.stat_notify_download_complete, 
                mSyncControllerService.getString(R.string.app_name), 
                System.currentTimeMillis());
		
		// Tapping the notification opens UNCDownloadManagerActivity.
		PendingIntent pi = PendingIntent.getActivity(mSyncControllerService, 0,
				new Intent(mSyncControllerService,
						UNCDownloadManagerActivity.class), 
						0);
		
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n = new Notification.Builder(mSyncControllerService).setSmallIcon(n.icon).setWhen(n.when).setTicker(n.tickerText).setAutoCancel(true).setContentTitle(ntitle).setContentText(nmessage).setContentIntent(pi).build();
		nm.notify(nid, n);
	}

	final SyncControllerService mSyncControllerService;
	final SearchTask mSearchFileTask;
	final String mFolderUri;
	final String mFileUri;
	final long mUncRecordId;
	final String mUncPath;
}
