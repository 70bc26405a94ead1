/*
 * Plain mutable holder whose value stays null until a caller assigns it.
 */
package com.rentebex.motorola.mail.ui;

/**
 * One value of a contact (a phone number or an e-mail address) that an action works on.
 */
public class ContactItem {
    public String value;
}
