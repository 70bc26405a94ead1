/*
 * Holds the WindowSize count as an integer element capped at 512, made from text by parse or from
 * an Integer by create. At format time the kind of append context decides whether it is written.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class WindowSize extends IntegerElement implements AirSyncCommand {

	private WindowSize(int value) {
		super(value);
	}
	
	public static WindowSize parse(String wndSize) {
		WindowSize result = null;
		
		if (wndSize != null) {
			try {
				// Text that is not a decimal int, such as "ten", is logged and gives null.
				result = create(Integer.parseInt(wndSize));
			} catch (NumberFormatException nfe) {
				System.err.println("Invalid WindowSize: " + wndSize);
			}
		}
		
		return result;
	}
	
	public static WindowSize create(Integer i) {
		// Math.min caps the value only from above: create(1000) stores 512, create(100) stores 100
		// and create(-1) stores -1. Because the constructor is private, every instance passes
		// through this cap.
		return i != null ? new WindowSize(Math.min(i,512)) : null;
	}


    // Written under a Sync request only from 12.1 on, under a Collection always
    @Override
    public StringBuffer format(StringBuffer sb, ElementType parentType, ElementType[] parentPath, ProtocolVersion protocolVersion, AppendContext context) {
        if (context instanceof SyncRequest)
            return protocolVersion.compareTo(ProtocolVersion.V12_1) >= 0 ? super.format(sb, parentType, parentPath, protocolVersion, context) : sb;
        else if (context instanceof SyncCollection)
            return super.format(sb, parentType, parentPath, protocolVersion, context);
        else
            return sb;
    }

    @Override
    public ElementType getNamespace() { return NAMESPACE; }
	@Override
	public String getName() { return "WindowSize"; }
}
