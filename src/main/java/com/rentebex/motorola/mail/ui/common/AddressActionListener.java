/*
 * Implemented by screens that react to an address. type is the AddressView's type, and name may be
 * null.
 */
package com.rentebex.motorola.mail.ui.common;

/**
 * Told when an address in an AddressView is tapped or long-pressed.
 */
public interface AddressActionListener {

    void onAddressClick(int type, String name, String address);

    void onAddressLongClick(int type, String name, String address);
}
