/*
 * Holds the ServerId string element and builds it either from a value or from a parsed XML
 * element.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class ServerIdElement extends StringElement implements AirSyncCommand {
	private ServerIdElement(String value) {
		super(value);
	}

	@Override
	public ElementType getType() {
		return protocol;
	}

	@Override
	public String getName() {
		return "ServerId";
	}

    /**
     * A null id returns null, so no element is created for it.
     */
    public static ServerIdElement of(String serverId){
        if (serverId != null) {
            return new ServerIdElement(serverId);
        } else {
            return null;
        }
    }
    /**
     * When element.getChildCount() is not positive, this yields a ServerId of "" rather than null.
     */
    public static ServerIdElement fromElement(org.kxml2.kdom.Element element){
        // The first child is cast to String, so a first child that is not text throws
        // ClassCastException.
        String n = element.getChildCount()> 0 ? (String)element.getChild(0) : "";
        return of(n);
    }
}
