/*
 * Holds the integer MaxAmbiguousRecipients element. It is built only from a given int, since it
 * has no node parsing, and it reports the same shared type value as the other recipient elements.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * The {@code MaxAmbiguousRecipients} element.
 */
public final class MaxAmbiguousRecipientsElement extends IntegerElement implements ResolveType {

    public MaxAmbiguousRecipientsElement(int value) {
        super(value);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "MaxAmbiguousRecipients";
    }
}
