/*
 * A plain mutable holder of three path strings; nothing here sets, checks or copies them.
 */
package com.rentebex.motorola.mail.engine;

/**
 * The file locations of one account: its mail database, its attachment directory and the
 * attachment directory as shown to the user.
 */
class AccountPaths {
    String databasePath;
    String attachmentDirectory;
    String attachmentDisplayPath;
}
