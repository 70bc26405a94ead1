/*
 * Enumerates the three MIMESupport levels as shared constants with codes 0 to 2. fromValue maps an
 * incoming integer back to one of those constants, and output is restricted to protocol 2.5 and
 * later.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class MimeSupport extends EnumProperty implements AirSyncCommand {

    public static final MimeSupport NEVER_SEND = new MimeSupport(0, "Never send MIME data.");
    public static final MimeSupport SMIME_ONLY = new MimeSupport(1, "Send MIME data for Security/MIME (S/MIME) messages only. Send regular body for all other messages.");
    public static final MimeSupport ALWAYS_SEND = new MimeSupport(2, "Send MIME data for all messages. This flag could be used by clients to build a more rich and complete Inbox solution.");

    private MimeSupport(int value, String description) { super(value, description); }

    /**
     * Returns one of the shared instances, so results can be compared by identity. A null argument
     * yields null without logging. Any other code, such as 3 or -1, is logged to standard error
     * and also yields null.
     */
    public static MimeSupport fromValue(Integer i) {
		MimeSupport result = null;

		if (i != null) {
			switch (i) {
				case 0: result = NEVER_SEND; break;
				case 1: result = SMIME_ONLY; break;
				case 2: result = ALWAYS_SEND; break;
				default: System.err.println("Invalid MIMESupport: " + i); break;
			}
		}

		return result;
	}


    @Override
    public StringBuffer format(StringBuffer sb, ElementType parentType, ElementType[] parentPath, ProtocolVersion protocolVersion, AppendContext context) {
        // Versions below 2.5 receive the buffer unchanged, with nothing appended.
        if (protocolVersion.compareTo(ProtocolVersion.V2_5) >= 0)
            return super.format(sb, parentType, parentPath, protocolVersion, context);
        else
            return sb;
    }

    @Override
    public ElementType getNamespace() { return NAMESPACE; }
    @Override
    public String getName() { return "MIMESupport"; }
}
