/*
 * Preference activity for sending options. It builds its screen in code with an always-bcc
 * checkbox, an out-of-office entry that appears only when the account's protocol version is at
 * least the minimum, and a signature entry. After the screen is set, it attaches click listeners
 * to the entries found by key.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountNotFoundException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.ui.common.LockPreferenceActivity;

public class SendingSettings extends LockPreferenceActivity {
	/**
	 * Holds the simple name of MiscSettings, not of this class.
	 */
	public static final String generalSettingsName = MiscSettings.class
			.getSimpleName();

	/** {@inheritDoc} */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The screen must be set before findPreference, or lookups return null. "signature" is
		// always added, so it needs no null check, but "out_of_office" may be absent.
		setPreferenceScreen(buildPreferenceScreen());
		findPreference("signature").setOnPreferenceClickListener(
				new SignatureClickListener(this));
		Preference preference = findPreference("out_of_office");
		if (preference != null) {
			preference
					.setOnPreferenceClickListener(new OutOfOfficeClickListener(
							this));
		}
	}

	/**
	 * Builds the sending preferences: always-bcc, out of office (only when the
	 * account's protocol version supports it) and signature.
	 * 
	 * @return the root preference screen
	 */
	private PreferenceScreen buildPreferenceScreen() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);

		CheckBoxPreference checkBoxItem = new CheckBoxPreference(this);
		checkBoxItem.setTitle(R.string.title_always_bcc_preference);
		checkBoxItem.setKey("always_bcc");
		// False applies until the user first changes the stored "always_bcc" value.
		checkBoxItem.setDefaultValue(false);
		root.addPreference(checkBoxItem);

		try {
			AccountSettings acctSetting = AccountSettings.getInstance(this);
			// compareTo >= 0 means the account's version is equal to or newer than the minimum.
			if(acctSetting.getProtocolVersion().compareTo(ProtocolVersion.MIN_OUT_OF_OFFICE_VERSION)>=0)
			{
				PreferenceScreen outOfOfficePrefScr = getPreferenceManager().createPreferenceScreen(
						this);
				outOfOfficePrefScr.setTitle(R.string.out_of_office);
				outOfOfficePrefScr.setKey("out_of_office");
				root.addPreference(outOfOfficePrefScr);
			}
		} catch (AccountNotFoundException e) {
			// Without an account, the error is only printed. The out-of-office entry is left out,
			// but the signature entry is still added.
			e.printStackTrace();
		}
		PreferenceScreen signaturePreference = getPreferenceManager()
				.createPreferenceScreen(this);
		signaturePreference.setTitle(R.string.signature);
		signaturePreference.setKey("signature");
		root.addPreference(signaturePreference);

		return root;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
