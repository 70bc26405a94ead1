/*
 * Wraps a collection id string as an AirSync string element, built either from a raw value or from
 * the first text child of a parsed XML element.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class CollectionId
	extends StringElement
	implements AirSyncCommand
{
    private CollectionId(String value)
    {
    	super(value);
    }
    
    public static CollectionId create(String value)
    {
    	return value != null ? new CollectionId(value) : null;
    }

    public static CollectionId parse(org.kxml2.kdom.Element element)
    {
    	final int count = element.getChildCount();
    	// An element with no children gives an empty but non-null id; only create(null) returns
    	// null.
    	return create(count > 0 ? ((String)element.getChild(0)) : "");
    }
    
	@Override
	public ElementType getTag()
	{
		return protocol;
	}
	
	@Override
	public String getName()
	{
		return "CollectionId";
	}

}
