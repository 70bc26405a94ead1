/*
 * Maps an object and its exception to an int result.
 */
package com.rentebex.motorola.mail.engine.request2;

public interface ErrorHandler {
	public int handleError(Object obj, Exception e);

}
