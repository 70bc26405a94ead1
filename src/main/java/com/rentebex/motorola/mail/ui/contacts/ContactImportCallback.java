/*
 * One-method progress callback that receives the running count of contacts handled.
 */
package com.rentebex.motorola.mail.ui.contacts;

/**
 * Told how many contacts an import or copy has handled so far.
 */
public interface ContactImportCallback {
    void onContactImported(int count);
}
