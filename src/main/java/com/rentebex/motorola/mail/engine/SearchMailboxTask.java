/*
 * Runs a mailbox search through SyncControllerService.handleSearchStatus and broadcasts STARTED
 * with status 1, then DONE or FAILED with the returned status.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.content.Intent;

final class SearchMailboxTask implements Runnable {
   
	SearchMailboxTask(Context context, SearchFolderSync request) {
		mContext = context;
		mSearchFolderSync = request;
    }

	@Override
	public void run() {
		
		Intent i = new Intent();
        i.putExtra("StatusCode",
        		1);
        mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_STARTED"));
        
        int status = SyncControllerService.handleSearchStatus(mContext, mSearchFolderSync);
        i.putExtra("StatusCode", status);
        
        if (status == 1) {
        	// The range and total are read from the SearchFolderSync only after the call returns,
        	// and only on success; a FAILED broadcast carries just StatusCode.
        	i.putExtra("SearchStartIndex", mSearchFolderSync.rangeStart);
        	i.putExtra("SearchEndIndex", mSearchFolderSync.rangeEnd);
        	i.putExtra("SearchTotalCount", mSearchFolderSync.totalCount);
        	
        	mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_DONE"));
        } else {
        	mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_FAILED"));
        }
	}
	
	final SearchFolderSync mSearchFolderSync;
	final Context mContext;

}
