/*
 * Handles the end of an AccountManager addAccount request. On success it starts a SyncRetryThread,
 * which reads this callback's context, properties and handler. If the request was canceled or
 * failed, it logs and posts a failure message to the handler.
 */
package com.rentebex.motorola.mail.engine;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Properties;

final class AddAccountCallback implements AccountManagerCallback {
	final Context context;
	final Properties properties;
	final Handler handler;
	
	AddAccountCallback(final Context context, final Properties properties, final Handler handler) {
		this.context = context;
		this.properties = properties;
		this.handler = handler;
	}
	
	@Override
	public void run(AccountManagerFuture future) {
		try {
			Bundle result = (Bundle) future.getResult();
			result.keySet();
			// Returning here keeps the failure message below from being sent once the thread has
			// taken over.
			new SyncRetryThread(this).start();
			return;
		} catch (OperationCanceledException e) {
			Log.d(ContactsAccountHelper.TAG, "addAccount was canceled");
		} catch (IOException e) {
			Log.d(ContactsAccountHelper.TAG, "addAccount failed: " + e);
		} catch (AuthenticatorException e) {
			Log.d(ContactsAccountHelper.TAG, "addAccount failed: " + e);
		}
		
		// This is reached only after one of the three caught exceptions. The pair what -1, arg1
		// -100 is the same one SyncRetryThread posts when account creation throws.
		final Message msg = new Message();
		msg.what = -1;
		msg.arg1 = -100;
		handler.sendMessage(msg);
	}
}
