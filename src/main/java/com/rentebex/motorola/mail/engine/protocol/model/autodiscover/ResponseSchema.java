/*
 * Element naming the response schema an Autodiscover request accepts.
 */
package com.rentebex.motorola.mail.engine.protocol.model.autodiscover;

import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * The schema the reply should follow.
 */
public final class ResponseSchema extends StringElement {

    public static final ResponseSchema MOBILE_SYNC = new ResponseSchema(
            "http://schemas.microsoft.com/exchange/autodiscover/mobilesync/responseschema/2006");

    /**
     * Private, so MOBILE_SYNC is the only value that can be sent.
     */
    private ResponseSchema(String schema) {
        super(schema);
    }

    @Override
    public String getName() {
        return "AcceptableResponseSchema";
    }
}
