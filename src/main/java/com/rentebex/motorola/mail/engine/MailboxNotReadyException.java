/*
 * StorageException with a fixed message; FetchItemsTask turns it into -103.
 */
package com.rentebex.motorola.mail.engine;

public class MailboxNotReadyException extends StorageException {
	public MailboxNotReadyException() {
		super("The mailbox is not ready");
	}
}
