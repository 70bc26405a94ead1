/*
 * Url element of a Server entry; the package-private constructor means only this package's reply
 * parsing creates one.
 */
package com.rentebex.motorola.mail.engine.protocol.model.autodiscover;

import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Address of a server, as the reply gives it.
 */
public final class ServerUrl extends StringElement {

    ServerUrl(String url) {
        super(url);
    }

    @Override
    public String getName() {
        return "Url";
    }
}
