/*
 * Judges autocomplete text valid when Address.parse yields at least one address. Text judged
 * invalid is replaced with an empty string.
 */
package com.rentebex.motorola.mail.ui;

import android.widget.AutoCompleteTextView;

import com.rentebex.motorola.mail.Address;

public class AddressValidator implements AutoCompleteTextView.Validator
{
    @Override
    public CharSequence fixText(CharSequence text)
    {
        return "";
    }

    @Override
    public boolean isValid(CharSequence text)
    {
        Address[] addresses = Address.parse(text.toString());
        if (addresses.length > 0)
            return true;
        return false;
    }
}
