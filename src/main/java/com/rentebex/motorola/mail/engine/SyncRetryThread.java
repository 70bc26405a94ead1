/*
 * Runs SyncControllerService.createAccount on its own thread and posts the outcome to the
 * callback's handler, if there is one. A result of 1 posts what 2; any other result posts what -1
 * with the result in arg1. A result of -4 also attaches SessionSetup's security info. A thrown
 * exception posts what -1 with arg1 -100.
 */
package com.rentebex.motorola.mail.engine;

import android.os.Message;

class SyncRetryThread extends Thread {
	final AddAccountCallback callback;
	
	SyncRetryThread(AddAccountCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		int result = -1;
		try {
			result = SyncControllerService.createAccount(callback.context, callback.properties);
			if (callback.handler != null) {
				final Message msg = new Message();
				msg.what = result == 1 ? 2 : -1;
				msg.arg1 = result;
				if (result == -4) {
					msg.obj = com.rentebex.motorola.mail.engine.protocol.command.SessionSetup.getSecurityInfo();
				}
				callback.handler.sendMessage(msg);
			}
		} catch (final Exception e) {
			final Message msg = new Message();
			msg.what = -1;
			msg.arg1 = -100;
			if (callback.handler != null) {
				callback.handler.sendMessage(msg);
			}
		} finally {
			// result stays -1 when createAccount throws, so after an exception the wait of one
			// second and removeExistingAccounts also run.
			if (result != 1) {
				try {
					Thread.sleep(1000);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
				ContactsAccountHelper.removeExistingAccounts(callback.context);
			}
		}
	}
}
