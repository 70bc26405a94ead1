/*
 * Mutable holder for one contact's data: names, a lookup key, a ContentValues bag, optional photo
 * bytes and untyped lists of phones, emails and addresses.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.ContentValues;

import java.util.ArrayList;

public final class ContactRecord {
    
    public String displayName;
    public String lookupKey;
    public ContentValues values = new ContentValues();
    public byte[] photo = null;
    public ArrayList phoneNumbers = new ArrayList();
    public ArrayList emailAddresses = new ArrayList();
    public ArrayList addresses = new ArrayList();

}
