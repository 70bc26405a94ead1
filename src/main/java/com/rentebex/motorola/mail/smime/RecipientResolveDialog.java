/*
 * Builds, once per instance, an alert dialog that lists recipient addresses and offers three
 * buttons. The button listeners report the chosen action to the hosting activity, which is cast to
 * SmimeCallback. show stores the recipients and resolve mode and enables next step only for modes
 * other than 0. Later calls reuse the same dialog and view. The listeners read resolveMode as set
 * by the last show.
 */
package com.rentebex.motorola.mail.smime;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

import java.util.Iterator;
import java.util.List;

public class RecipientResolveDialog {
	public static String TAG = SMimeRecipientResolver.class.getSimpleName();
	private Activity activity;
	private View view;
	private AlertDialog dialog;

	private Button sendButton;
	private Button nextButton;
	private Button cancelButton;
	private TextView emailText;
	SmimeCallback listener;
	int resolveMode;
	List recipients;

	public RecipientResolveDialog(Activity activity) {
		this.activity = activity;
		// The activity must implement SmimeCallback, or this cast throws ClassCastException.
		listener = (SmimeCallback) activity;
		dialog = null;

		view = LayoutInflater.from(this.activity).inflate(R.layout.smime_resolve_recipiet, null);
		sendButton = (Button) view.findViewById(R.id.normail_send);
		nextButton = (Button) view.findViewById(R.id.next_step);
		cancelButton = (Button) view.findViewById(R.id.cancel_mail);
		emailText = (TextView) view.findViewById(R.id.fail_email);

		sendButton.setOnClickListener(new SendAnywayClickListener(this));
		nextButton.setOnClickListener(new NextStepClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	public void show(SmimeCallback listener, List recipients, int resolveMode) {
		this.recipients = recipients;
		this.resolveMode = resolveMode;
		// Mode 0 disables next step; mode 1 or 2 leaves it enabled and focusable.
		if (this.resolveMode == 0) {
			nextButton.setEnabled(false);
			nextButton.setFocusable(false);
		} else {
			nextButton.setEnabled(true);
			nextButton.setFocusable(true);
		}

		// Any earlier showing is dismissed before the dialog is reused.
		dismiss();

		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.encryption_problem)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setView(view)
					.create();
		}
		showRecipients(recipients);
		if (dialog != null) {
			dialog.show();
		}
	}

	private void showRecipients(List recipients) {
		Iterator itr = recipients.iterator();
		String failStr = "";
		while (itr.hasNext()) {
			String addr = (String) itr.next();
			// Each address is followed by a newline; an empty list leaves the text empty.
			failStr += "" + addr + "\n";
		}
		if (failStr != null) {
			emailText.setText(failStr);
		}
	}

	public boolean isShowing() {
		return (dialog != null) && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void dismissIfShowing() {
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void dispose() {
		dismissIfShowing();
	}
}
