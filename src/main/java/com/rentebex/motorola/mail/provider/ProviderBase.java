/*
 * Declares an empty public class with no fields or methods.
 */
package com.rentebex.motorola.mail.provider;

public class ProviderBase {
}
