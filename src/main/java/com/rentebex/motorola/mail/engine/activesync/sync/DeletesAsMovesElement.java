/*
 * Wraps the DeletesAsMoves boolean flag and chooses how to write it based on the protocol version.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class DeletesAsMovesElement extends BooleanElement implements AirSyncCommand {
	private DeletesAsMovesElement(boolean value){
		super(value);
	}

	@Override
	public ElementType getType() {
		return protocol;
	}

	@Override
	public String getName() {
		return "DeletesAsMoves";
	}

    /**
     * The argument becomes the element value directly.
     */
    public static DeletesAsMovesElement of(boolean noDeletions){
        return (new DeletesAsMovesElement(noDeletions));
    }

    // Older protocol versions only get an empty tag, and only when the value is true.
    @Override
    public StringBuffer write(StringBuffer sb, ElementType parentType, ElementType[] inheritedTypes, ProtocolVersion version, AppendContext context){
        // At or above DELETES_AS_MOVES, the base BooleanElement serialization is used. Below it, a
        // false value writes nothing at all and sb is returned unchanged.
        if (version.compareTo(ProtocolVersion.DELETES_AS_MOVES) >= 0){
            // The base write returns a buffer, and that result replaces sb so later appends go to
            // the buffer it returned.
            sb = super.write(sb, parentType, inheritedTypes, version, context);
        }
        else if (value){
            sb.append("<");
            sb.append(tagOf(parentType));
            sb.append("/>");
        }
        return sb;
    }
}
