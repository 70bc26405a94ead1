/*
 * Cancel button of RecipientResolveDialog: reports the dialog's resolve mode to onCancelSend, then
 * dismisses the dialog.
 */
package com.rentebex.motorola.mail.smime;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final RecipientResolveDialog dialog;

	CancelClickListener(RecipientResolveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.listener.onCancelSend(dialog.resolveMode);
		dialog.dismiss();
	}
}
