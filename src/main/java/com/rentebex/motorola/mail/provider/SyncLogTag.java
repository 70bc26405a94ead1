/*
 * Holds a package-private log tag equal to this class's simple name.
 */
package com.rentebex.motorola.mail.provider;

public final class SyncLogTag {
    final static String LOG_TAG = SyncLogTag.class.getSimpleName();
}
