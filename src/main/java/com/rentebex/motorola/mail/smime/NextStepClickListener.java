/*
 * Next-step button of RecipientResolveDialog: passes the dialog's resolve mode to onNextStep, then
 * dismisses the dialog.
 */
package com.rentebex.motorola.mail.smime;

import android.view.View;

class NextStepClickListener implements View.OnClickListener {
	final RecipientResolveDialog dialog;

	NextStepClickListener(RecipientResolveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.listener.onNextStep(dialog.resolveMode);
		dialog.dismiss();
	}
}
