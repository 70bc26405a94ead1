/*
 * Handles a finished Ping. It always broadcasts PING_DONE first, then passes the PingStatus to the
 * matching SyncControllerService callback and returns that status's code. A null response returns
 * -6 and resumes direct push.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rentebex.motorola.mail.engine.protocol.activesync.ping.PingStatus;
import com.rentebex.motorola.mail.engine.request.PingRequest;
import com.rentebex.motorola.mail.engine.response.PingResponse;
import com.rentebex.motorola.mail.engine.request2.Comparer;
import com.rentebex.motorola.mail.provider.EventLog;

class PingResponseHandler implements Comparer {
	
	PingResponseHandler(SyncControllerService service, Context context) {
		mSyncControllerService = service;
		mContext = context;
	}

	@Override
    public int compare(Object lhs, Object rhs) {

    	// Both arguments are cast, so they must be a PingRequest and a PingResponse.
    	return handleResult((PingRequest)lhs, (PingResponse)rhs);
    }

    public int handleResult(PingRequest req, PingResponse response) {

    	int statusCode = 1;
    	Intent i = new Intent("com.rentebex.motorola.mail.intent.action.PING_DONE");
    	// The failure count is read before stopPing(true) runs, and this broadcast always reports
    	// status 1 whatever the response contains.
    	i.putExtra("TryCount", 
    			PingManager.getFailureCount());
		i.putExtra("StatusCode", 1);
		mContext.sendBroadcast(i);
		PingManager.stopPing(mContext, true); // reset this flag
		
		// Ping is only done when the engine is ready
    	if(!AccountSettings.hasDefaultAccount(mContext)) {
    		Log.w(SyncControllerService.TAG, "Ping response ignored - Account is not ready");
    		// Returns 1 here without calling any callback, even when a response arrived.
    		return statusCode;
    	}
		
        if (response != null) {

			PingStatus status = response.getStatus();
			// The returned value is the code carried by the response's PingStatus, including
			// statuses that fall through to onPingUnknownStatus.
			statusCode = status.getStatusCode();
			EventLog.logInfo(mContext, PingManager.tag, "Ping has finished - " + status);
			
			// Handle different Ping status
			if (status.equals(PingStatus.HEARTBEAT_EXPIRED)) {
				mSyncControllerService.onPingIntervalExpired(req, response);
		
			} else if (status.equals(PingStatus.CHANGES_FOUND)) {
				mSyncControllerService.onPingFoldersRequested(req, response);
				
			} else if (status.equals(PingStatus.FOLDER_NOT_SYNCED)) {
				mSyncControllerService.onPingUnused(req, response);
				
			} else if (status.equals(PingStatus.SYNTAX_ERROR)) {
				mSyncControllerService.onPingSyntaxError(req, response);
				
			} else if (status.equals(PingStatus.TOO_MANY_FOLDERS)) {
				mSyncControllerService.onPingTooManyFolders(req, response);
				
			} else if (status.equals(PingStatus.FOLDER_SYNC_REQUIRED)) {
				mSyncControllerService.onPingFolderSync(req, response);
				
			} else if (status.equals(PingStatus.SERVER_ERROR)) {
				mSyncControllerService.onPingError(req, response);
				
			} else if (status.equals(PingStatus.TRANSPORT_ERROR)) {
				mSyncControllerService.onPingRetry(req, response);
				
			} else {
				// Any other status
				mSyncControllerService.onPingUnknownStatus(req, response);
			}
			
		} else {
			// -6 marks a missing response; it is returned after the queued commands are resumed.
			statusCode = -6;
			
			EventLog.logError(mContext, PingManager.tag, "Null Ping response...");
			
			// End the Ping and execute the queued commands.
			mSyncControllerService.resumeDirectPush("pingFolders.ResponseHandler");
		}

		return statusCode;
	}

	final SyncControllerService mSyncControllerService;
	final Context mContext;
}
