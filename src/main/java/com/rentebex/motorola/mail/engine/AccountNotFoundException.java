/*
 * Checked exception meaning no activated account was found in the settings.
 */
package com.rentebex.motorola.mail.engine;

@SuppressWarnings("serial")
public class AccountNotFoundException extends AccountSettingsException {

	public AccountNotFoundException() {
		super("Activated account not found.");
	}
}
