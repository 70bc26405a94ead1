/*
 * Holds the Wait interval of a sync request as an integer element, parsed from text or from an XML
 * element's first child. It is written only when the protocol version is V12_1 or newer.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class Wait
	extends IntegerElement
	implements AirSyncCommand
{
	private Wait(int value)
	{
		super(value);
	}
	
	public static Wait parse(final String str)
	{
		if(str != null)
		{
			try
			{
		        // Unparseable text, including the empty string passed for a childless element, is
		        // reported on standard error and gives null.
		        return new Wait(Integer.parseInt(str));
			}
			catch(NumberFormatException ex)
			{
				System.err.println("Invalid Wait: "+str);
			}
		}
				
		return null;
	}
	
	public static Wait parse(org.kxml2.kdom.Element element)
	{
		final int count = element.getChildCount();
		return parse(count > 0 ? ((String)element.getChild(0)) : "");
	}
	
	/**
	 * @see com.rentebex.motorola.mail.engine.protocol.activesync.IntegerElement#appendTo(StringBuffer, ElementType, ElementType[], ProtocolVersion, AppendContext)
	 */
	@Override
	public StringBuffer appendTo(StringBuffer sb, ElementType type, ElementType[] groups, ProtocolVersion version, AppendContext context)
	{
		// For older versions nothing is appended and the buffer comes back unchanged.
		if(version.compareTo(ProtocolVersion.V12_1) >= 0)
		{
			sb = super.appendTo(sb, type, groups, version, context);
		}
		
		return sb;
	}

	@Override
	public ElementType getTag()
	{
		return protocol;
	}
	
	@Override
	public String getName()
	{
		return "Wait";
	}

}
