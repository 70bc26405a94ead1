/*
 * Unchecked exception with a fixed message saying external storage is unavailable.
 */
package com.rentebex.motorola.mail.engine;

public class ExternalStorageNotReadyException extends RuntimeException {
	public ExternalStorageNotReadyException() {
		super("External storage is not ready.");
	}
}
