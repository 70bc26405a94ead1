/*
 * Request element of an Autodiscover query, holding the address to look up and the accepted
 * response schema, added in that order.
 */
package com.rentebex.motorola.mail.engine.protocol.model.autodiscover;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;

/**
 * The Request of an Autodiscover document.
 */
public final class RequestSetting extends ArrayProperty {

    public RequestSetting(EmailAddress address, ResponseSchema schema) {
        addChild(address);
        addChild(schema);
    }

    @Override
    public String getName() {
        return "Request";
    }
}
