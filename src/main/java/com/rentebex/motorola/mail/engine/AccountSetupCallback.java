/*
 * Handles the end of an AccountManager addAccount request. On success it calls
 * ContactsAccountHelper.enableGroupVisibility for the stored account name. If the request was
 * canceled or failed, it only logs.
 */
package com.rentebex.motorola.mail.engine;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

final class AccountSetupCallback implements AccountManagerCallback {
	final Context context;
	final String accountName;
	
	AccountSetupCallback(final Context context, final String accountName) {
		this.context = context;
		this.accountName = accountName;
	}
	
	@Override
	public void run(AccountManagerFuture future) {
		try {
			Bundle result = (Bundle) future.getResult();
			result.keySet();
			ContactsAccountHelper.enableGroupVisibility(context, accountName);
		} catch (OperationCanceledException e) {
			Log.d(ContactsAccountHelper.TAG, "addAccount was canceled");
		} catch (IOException e) {
			Log.d(ContactsAccountHelper.TAG, "addAccount failed: " + e);
		} catch (AuthenticatorException e) {
			Log.d(ContactsAccountHelper.TAG, "addAccount failed: " + e);
		}
		
		// This runs after the success path and after each of the three caught failures, so setup
		// is completed whether or not the account was added.
		AccountSetup2.complete(context);
	}
}
