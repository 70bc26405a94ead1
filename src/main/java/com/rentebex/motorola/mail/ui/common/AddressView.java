/*
 * Shows one header address and reports taps and long presses on it. setAddress stores the raw text
 * and displays it. On a tap, notifyListener parses the stored text and passes the view's type with
 * the name and e-mail of the first parsed address.
 */
package com.rentebex.motorola.mail.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentebex.motorola.mail.Address;

/**
 * One address line of a message header (type 1 from, 2 to, 3 cc). A tap or a long press tells
 * the listener the address's name and e-mail address; a signed sender is marked.
 */
public class AddressView extends TextView {
    private int type;
    private String address;
    private AddressActionListener listener;

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new AddressClickListener(this));
        setOnLongClickListener(new AddressClickListener(this));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
        // Replaces any signed mark, so markSigned must be called after setAddress.
        setText(address);
    }

    public void setAddressListener(AddressActionListener listener) {
        this.listener = listener;
    }

    public void markSigned() {
        // Appends to the shown text only, leaving the stored address used for callbacks unchanged.
        // A second call adds a second mark.
        setText(getText() + " \u2713");
    }

    final void notifyListener(boolean longClick) {
        if (listener == null || address == null) {
            return;
        }
        Address[] parsed = Address.parse(address);
        String name = parsed.length > 0 ? parsed[0].getPersonal() : null;
        // When nothing parses, the raw text stands in as the e-mail and the name is null.
        String email = parsed.length > 0 ? parsed[0].getAddress() : address;
        if (longClick) {
            listener.onAddressLongClick(type, name, email);
        } else {
            listener.onAddressClick(type, name, email);
        }
    }
}
