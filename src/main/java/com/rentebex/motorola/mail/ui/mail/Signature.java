/*
 * Edits the mail signature stored in the "preference_signature" shared preferences. onCreate loads
 * the saved text, or a default string resource, into the editor and wires Save and Cancel to their
 * listeners. saveSignature writes the current editor text back.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.common.LockActivity;

public class Signature extends LockActivity{
	private EditText signatureText;

	
	public static final String className = Signature.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		// Must follow setContentView because it looks up R.id.signature. It also sets
		// signatureText, which saveSignature reads later.
		loadSignature();
		Button saveButton = (Button) findViewById(R.id.save);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		saveButton.setOnClickListener(new SaveClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	private void loadSignature() {
		SharedPreferences preferences = getSharedPreferences(
				"preference_signature", MODE_PRIVATE);
		String content = preferences.getString(
				"preference_signature_content", getResources()
						.getString(R.string.account_settings_signature));
		signatureText = (EditText) findViewById(R.id.signature);
		signatureText.setText(content);
		// Places the cursor after the last character so typing appends to the signature.
		signatureText.setSelection(signatureText.length());
	}
	
	final void saveSignature() {
		SharedPreferences preferences = getSharedPreferences(
				"preference_signature", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// clear removes every key in this preferences file, so afterwards it holds only the
		// signature content. commit writes synchronously and its boolean result is ignored.
		editor.clear();
		editor.putString("preference_signature_content",
				signatureText.getText().toString());
		editor.commit();
	}
	
	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
