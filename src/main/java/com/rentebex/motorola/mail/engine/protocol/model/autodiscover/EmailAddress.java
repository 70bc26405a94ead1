/*
 * Autodiscover request element that carries the address to look up as its string value, under the
 * EMailAddress tag.
 */
package com.rentebex.motorola.mail.engine.protocol.model.autodiscover;

import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * The address whose settings are looked up.
 */
public final class EmailAddress extends StringElement {

    public EmailAddress(String address) {
        super(address);
    }

    @Override
    public String getName() {
        return "EMailAddress";
    }
}
