/*
 * Declares an empty final class that cannot be subclassed.
 */
package com.rentebex.motorola.mail.provider;

public final class ProviderStub {
}
