/*
 * Carries the GetChanges flag of a sync request and writes it differently by protocol version:
 * from V12_1 on, the base boolean form is used, while older versions get a bare empty tag when the
 * flag is true and nothing at all when it is false.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class GetChanges
	extends BooleanElement
	implements AirSyncCommand
{
	private GetChanges(boolean value)
	{
		super(value);
	}
	
	public static GetChanges create(boolean value)
	{
		return new GetChanges(value);
	}
	
	/**
	 * @see com.rentebex.motorola.mail.engine.protocol.activesync.BooleanElement#appendTo(StringBuffer, ElementType, ElementType[], ProtocolVersion, AppendContext)
	 */
	@Override
	public StringBuffer appendTo(StringBuffer sb, ElementType type, ElementType[] groups, ProtocolVersion version, AppendContext context)
	{
		// compareTo >= 0 means the target version is V12_1 or later and takes the first branch; an
		// earlier version with value false falls through both branches and appends nothing.
		if(version.compareTo(ProtocolVersion.V12_1) >= 0)
		{
			sb = super.appendTo(sb, type, groups, version, context);
		}
		else if(value)
		{
			// older versions only get an empty element when the flag is set
			sb.append("<");
			sb.append(tagName(type));
			sb.append("/>");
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
		return "GetChanges";
	}
}
