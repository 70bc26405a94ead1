/*
 * Lists the ten Truncation limits as shared constants with codes 0 to 9 and maps a received code
 * back to its constant. Code 0 truncates all body text, 1 through 8 cut at 512 up to 102,400
 * characters, and 9 never truncates.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class Truncation extends EnumProperty implements AirSyncCommand {

   
    /**
     * These codes differ from MimeTruncation's: here code 4 means 5,120 characters, while
     * MimeTruncation code 4 means 10,240, so the two mappings must not be mixed.
     */
    public static final Truncation ALWAYS_TRUNCATE = new Truncation(0, "Always truncate all body text.");
    public static final Truncation TRUNCATE_512 = new Truncation(1, "Truncate text that is more than 512 characters.");
    public static final Truncation TRUNCATE_1024 = new Truncation(2, "Truncate text that is more than 1,024 characters.");
    public static final Truncation TRUNCATE_2048 = new Truncation(3, "Truncate text that is more than 2,048 characters.");
    public static final Truncation TRUNCATE_5120 = new Truncation(4, "Truncate text that is more than 5,120 characters.");
    public static final Truncation TRUNCATE_10240 = new Truncation(5, "Truncate text that is more than 10,240 characters.");
    public static final Truncation TRUNCATE_20480 = new Truncation(6, "Truncate text that is more than 20,480 characters.");
    public static final Truncation TRUNCATE_51200 = new Truncation(7, "Truncate text that is more than 51,200 characters.");
    public static final Truncation TRUNCATE_102400 = new Truncation(8, "Truncate text that is more than 102,400 characters.");
    public static final Truncation NEVER_TRUNCATE = new Truncation(9, "Never truncate body text.");
    
    /**
     * The private constructor makes the ten constants the only instances, so fromValue results
     * compare by identity.
     */
    private Truncation(int value, String description) { super(value, description); }
	
	/**
	 * For example, fromValue(2) returns TRUNCATE_1024 and fromValue(9) returns NEVER_TRUNCATE.
	 * Null yields null without logging. The value 10, negatives and other unmapped codes are
	 * logged to standard error and yield null.
	 */
	public static Truncation fromValue(Integer i) {
		Truncation result = null;
		
		if (i != null) {
			switch (i) {
				case 0: result = ALWAYS_TRUNCATE; break;
				case 1: result = TRUNCATE_512; break;
				case 2: result = TRUNCATE_1024; break;
				case 3: result = TRUNCATE_2048; break;
				case 4: result = TRUNCATE_5120; break;
				case 5: result = TRUNCATE_10240; break;
				case 6: result = TRUNCATE_20480; break;
				case 7: result = TRUNCATE_51200; break;
				case 8: result = TRUNCATE_102400; break;
				case 9: result = NEVER_TRUNCATE; break;
				default: System.err.println("Invalid Truncation: " + i); break;
			}
		}
		
		return result;
	}


    // Only written for protocol versions older than 12.0
    @Override
    public StringBuffer format(StringBuffer sb, ElementType parentType, ElementType[] parentPath, ProtocolVersion protocolVersion, AppendContext context) {
        // From 12.0 on the buffer is returned as is, with nothing appended.
        if (protocolVersion.compareTo(ProtocolVersion.V12_0) < 0)
            return super.format(sb, parentType, parentPath, protocolVersion, context);
        else
            return sb;
    }

    @Override
    public ElementType getNamespace() { return NAMESPACE; }
    @Override
    public String getName() { return "Truncation"; }
}
