/*
 * Wraps a client-chosen item identifier as an AirSync string element named ClientId. It is built
 * either from a plain string through create or from a parsed XML element through parse.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

public final class ClientId extends StringElement implements AirSyncCommand {
    private ClientId(String value) {
        super(value);
    }

    public static ClientId create(String value) {
        return value != null ? new ClientId(value) : null;
    }

    public static ClientId parse(Element xml) {
        // An element with no children yields an empty string, so parse returns a ClientId holding
        // "" rather than null. Only create(null) returns null.
        String asClientId = xml.getChildCount() > 0 ? (String)xml.getChild(0) : "";
        return create(asClientId);
    }

    @Override
    public ElementType getNamespace() { return NAMESPACE; }
    @Override
    public String getName() { return "ClientId"; }

}
