/*
 * Holds one package-visible tag string, the class's simple name.
 */
package com.rentebex.motorola.mail.provider;

/**
 * Log tags.
 */
public final class LogTag {
	static final String tag = LogTag.class.getSimpleName();
}
