/*
 * Holds a package-private log tag taken from SyncLogTag's simple class name.
 */
package com.rentebex.motorola.mail.provider;

public class BaseLogTag {

    final static String LOG_TAG = SyncLogTag.class.getSimpleName();

}
