/*
 * Lists the nine MIMETruncation limits as shared constants with codes 0 to 8, converts a received
 * code back to its constant, and writes the element only for protocol 2.5 and later. Codes grow
 * with the limit: 0 truncates everything, 1 through 7 cut at 4,096 up to 102,400 characters, and 8
 * sends the full MIME data.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * The class is not final, but its only constructor is private, so the nine constants below are the
 * only instances and fromValue results compare by identity.
 */
public class MimeTruncation extends EnumProperty implements AirSyncCommand {
    public static final MimeTruncation TRUNCATE_ALL = new MimeTruncation(0, "Truncate all body text.");
    public static final MimeTruncation TRUNCATE_4096 = new MimeTruncation(1, "Truncate text over 4,096 characters.");
    public static final MimeTruncation TRUNCATE_5120 = new MimeTruncation(2, "Truncate text over 5,120 characters.");
    public static final MimeTruncation TRUNCATE_7168 = new MimeTruncation(3, "Truncate text over 7,168 characters.");
    public static final MimeTruncation TRUNCATE_10240 = new MimeTruncation(4, "Truncate text over 10,240 characters.");
    public static final MimeTruncation TRUNCATE_20480 = new MimeTruncation(5, "Truncate text over 20,480 characters.");
    public static final MimeTruncation TRUNCATE_51200 = new MimeTruncation(6, "Truncate text over 51,200 characters.");
    public static final MimeTruncation TRUNCATE_102400 = new MimeTruncation(7, "Truncate text over 102,400 characters.");
    public static final MimeTruncation NO_TRUNCATION = new MimeTruncation(8, "Do not truncate; send complete MIME data.");

    private MimeTruncation(int value, String desc) {
        super(value, desc);
    }

    /**
     * For example, fromValue(3) returns TRUNCATE_7168 and fromValue(8) returns NO_TRUNCATION. Null
     * gives null without logging. The value 9, or any other unmapped code, is logged and also
     * gives null, so callers must handle a null result.
     */
    public static MimeTruncation fromValue(Integer i) {
        MimeTruncation result = null;

        if (i != null) {
            switch (i) {
                case 0: result = TRUNCATE_ALL; break;
                case 1: result = TRUNCATE_4096; break;
                case 2: result = TRUNCATE_5120; break;
                case 3: result = TRUNCATE_7168; break;
                case 4: result = TRUNCATE_10240; break;
                case 5: result = TRUNCATE_20480; break;
                case 6: result = TRUNCATE_51200; break;
                case 7: result = TRUNCATE_102400; break;
                case 8: result = NO_TRUNCATION; break;
                default: System.err.println("Invalid MIMETruncation: " + i); break;
            }
        }

        return result;
    }


    @Override
    public StringBuffer format(StringBuffer sb, ElementType parentType, ElementType[] parentPath, ProtocolVersion protocolVersion, AppendContext context) {
        // Protocols before 2.5 get the buffer returned unchanged, so the element is left out.
        if (protocolVersion.compareTo(ProtocolVersion.V2_5) >= 0)
            return super.format(sb, parentType, parentPath, protocolVersion, context);
        else
            return sb;
    }

    @Override
    public ElementType getNamespace() { return NAMESPACE; }
    @Override
    public String getName() { return "MIMETruncation"; }
}
