/*
 * Holds a sync key string element. It offers one shared instance for the key "0" and builds other
 * keys from a string or a parsed XML element.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Represents a synchronization key
 */
public final class SyncKeyElement extends StringElement implements AirSyncCommand {
    /**
     * One shared instance for the key "0"; calling of("0") still creates a separate object.
     */
    public final static SyncKeyElement initialKey = new SyncKeyElement("0");

    private SyncKeyElement(String value){
        super(value);
    }

	@Override
	public ElementType getType() {
		return protocol;
	}

	@Override
	public String getName() {
		return "SyncKey";
	}

    /**
     * A null value returns null rather than an element.
     */
    public static SyncKeyElement of(String value){
        if (value != null) {
            return new SyncKeyElement(value);
        } else {
            return null;
        }
    }

    public static SyncKeyElement fromElement(org.kxml2.kdom.Element element){
        // When element.getChildCount() is not positive, this yields a key with value "" rather than null.
        String n = element.getChildCount()> 0 ? (String)element.getChild(0) : "";
        return of(n);
    }
}
