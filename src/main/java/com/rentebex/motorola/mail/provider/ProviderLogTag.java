/*
 * Holds a package-private log tag equal to this class's simple name.
 */
package com.rentebex.motorola.mail.provider;

public final class ProviderLogTag {

    final static String LOG_TAG = ProviderLogTag.class.getSimpleName();

}
