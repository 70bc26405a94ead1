/*
 * Turns a failed Ping into a numeric status, adjusts the ping interval, and then stops the sync
 * engine, retries the Ping after a delay, or resumes direct push. HTTP errors keep their status
 * code, while other exceptions map to fixed negative codes. The outcome is then broadcast together
 * with the failure count.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request.PingRequest;
import com.rentebex.motorola.mail.engine.request2.ErrorHandler;
import com.rentebex.motorola.mail.provider.EventLog;

class PingExceptionHandler implements ErrorHandler {
	
	PingExceptionHandler(SyncControllerService service, Context context) {
		mSyncControllerService = service;
		mContext = context;
	}

	@Override
    public int handleError(Object request, Exception e) {
    	// The request must be a PingRequest; any other type fails the cast with
    	// ClassCastException.
    	return handleException((PingRequest)request, e);
    }
    
    /**
     * We handle Ping exceptions in the following manner:
     * 1. An HTTP 403 stops the sync engine.
     * 2. All other errors retry the Ping or resume direct push.
     * Timeouts and connection resets also decrease the ping interval.
     */
    public int handleException(PingRequest req, Exception e) {
    	
    	int status = 1;
    	// The running Ping is stopped before any check, so even the ignored cases below leave no
    	// Ping active.
    	PingManager.stopPing(mContext, false);
    	
    	// Ping is only done when the engine is ready
    	if(!AccountSettings.hasDefaultAccount(mContext)) {
    		EventLog.logWarning(mContext, SyncControllerService.TAG, 
    			"Ping exception response ignored - Account is not ready");
    		return status;
    	}
    	
    	// a cancelled Ping just returns 1
    	if(!PingManager.isPingCancelled()) {
    		String emsg = "";
			if(e!= null && e.getMessage() != null)
				emsg = e.getMessage();
			
    		EventLog.logError(mContext, SyncControllerService.TAG, e.toString());
	        
    		boolean needToAbort = false;
    		boolean needDecPingInterval = false;
    		
	        // HttpResponseException is tested first because it is itself an IOException subclass.
	        // The generic IOException branch near the end must stay after every more specific
	        // type, or it would catch them.
	        if (e instanceof HttpResponseException) {
				int code = ((HttpResponseException)e).getStatusCode();
				// the HTTP status code is reported as is
				status = code;
				// 403 is the only code that aborts; 408 (request timeout) and 504 (gateway
				// timeout) shorten the ping interval, and every other code just retries or
				// resumes.
				switch(code) {
					case 403:
						needToAbort = true;
						break;
					case 408:
					case 504:
						needDecPingInterval = true;
						break;
					default:
						break;
		        }
				
			} else if (e instanceof SocketException) { 
				status = -1;
				
			} else if (e instanceof SocketTimeoutException) {
				// SocketTimeoutException is a subclass of InterruptedIOException, so it is tested
				// first to get -2 rather than -12.
				status = -2;
				needDecPingInterval = true;
				
			} else if (e instanceof InterruptedIOException) {
				status = -12;
				needDecPingInterval = true;
				
			} else if(e instanceof UnknownHostException) {
            	status = -3;
            	
			} else if (e instanceof SSLException) {
				status = -4;
				
			} else if (e instanceof ProvisionException) {
				status = -8;
				
			} else if (e instanceof MalformedURLException) {
				status = -13;
				
			} else if (e instanceof ProtocolException) {
				status = -14;
				
			} else if (e instanceof ClientProtocolException) {
				status = -15;
				
			} else if (e instanceof IOException) {
				// catch back the other IOException
				status = -16;
				
			} else if (e instanceof RequestException) {
				status = -999;
				
			} else {
				status = -999;
			}
	        
	        // Overrides the status mapped above: for example, a SocketException whose message
	        // contains "reset by peer" reports -12 instead of -1 and also shortens the interval.
	        if(emsg.contains("reset by peer")) {
				status = -12;
				needDecPingInterval = true;
	        }
	        
	        // Sets the interval to 60 seconds; if needDecPingInterval is also set,
	        // decreasePingInterval then runs on top of that value.
	        if(emsg.contains("roken pipe")) {
	        	// decrease the ping interval to ensure keep-alive
	        	SyncEngineService.setPingInterval(mContext, 60); // one min
	        }
	        
	        if(needDecPingInterval) {
	        	SyncEngineService.decreasePingInterval(mContext);
	        }
	        
	        PingManager.setPingInProgress(true);
	        // Read before recordFailure below, so the broadcast TryCount does not yet include this
	        // failure.
	        int tryCount = PingManager.getFailureCount();
	        
	        EventLog.logWarning(mContext, PingManager.tag, "Ping failed... status: " + status);
	        
			// Only a 403 aborts. For every other failure, the boolean from recordFailure(true)
			// chooses between a delayed retry and resuming direct push.
			if(needToAbort) {
				// Stop the sync engine immediately 
				mSyncControllerService.showSyncFailedNotification(mContext, status);
				SyncEngineService.stopSyncEngine(mContext);
				
			} else if(PingManager.recordFailure(true)) {
				// Retry needed
				PingManager.startDelayedPing(mContext);
				
			} else {
				// Resume direct push because the Ping should not retry
				mSyncControllerService.resumeDirectPush("pingFolders.ExceptionHandler");
			}
	        
			// Notify UI regardless
	        Intent i = new Intent("com.rentebex.motorola.mail.intent.action.PING_FAILED");
			i.putExtra("TryCount", tryCount);
			i.putExtra("StatusCode", status);
			mContext.sendBroadcast(i);
    	}
    	// Returns 1 when the account is missing or the Ping was cancelled, and the mapped status
    	// otherwise.
    	return status;
    }

    final SyncControllerService mSyncControllerService;
	final Context mContext;
}
