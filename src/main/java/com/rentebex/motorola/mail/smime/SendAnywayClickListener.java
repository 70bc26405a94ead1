/*
 * Send-normally button of RecipientResolveDialog: passes the resolve mode to onSendNormally, then
 * dismisses the dialog.
 */
package com.rentebex.motorola.mail.smime;

import android.view.View;

class SendAnywayClickListener implements View.OnClickListener {
	final RecipientResolveDialog dialog;

	SendAnywayClickListener(RecipientResolveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.listener.onSendNormally(dialog.resolveMode);
		dialog.dismiss();
	}
}
