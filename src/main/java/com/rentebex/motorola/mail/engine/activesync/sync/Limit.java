/*
 * Holds an integer Limit element parsed from text or from the first child of an XML element; text
 * that is not a whole number is reported on standard error and gives null.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

public final class Limit
	extends IntegerElement
	implements AirSyncCommand
{
	private Limit(int value)
	{
		super(value);
	}
	
	public static Limit parse(final String str)
	{
		if(str != null)
		{
			try
			{
		        return new Limit(Integer.parseInt(str));
			}
			catch(NumberFormatException ex)
			{
				System.err.println("Invalid Limit: "+str);
			}
		}
				
		return null;
	}
	
	public static Limit parse(org.kxml2.kdom.Element element)
	{
		final int count = element.getChildCount();
		// A childless element passes "", which fails parseInt, so the result is null.
		return parse(count > 0 ? ((String)element.getChild(0)) : "");
	}
	
	@Override
	public ElementType getTag()
	{
		return protocol;
	}
	
	@Override
	public String getName()
	{
		return "Limit";
	}

}
