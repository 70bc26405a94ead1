/*
 * Holds an integer CertificateRetrieval element, with shared instances for the values 1, 2 and 3.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * The {@code CertificateRetrieval} element.
 */
public final class CertificateRetrievalElement extends IntegerElement implements ResolveType {

    /**
     * No range is checked, so zero or negative values are kept as given.
     */
    public CertificateRetrievalElement(int value) {
        super(value);
    }

    /**
     * Shared constants cover the three values, but the public constructor still allows any other
     * int.
     */
    public static final CertificateRetrievalElement VALUE_1 = new CertificateRetrievalElement(1);

    public static final CertificateRetrievalElement VALUE_2 = new CertificateRetrievalElement(2);

    public static final CertificateRetrievalElement VALUE_3 = new CertificateRetrievalElement(3);

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "CertificateRetrieval";
    }

}
