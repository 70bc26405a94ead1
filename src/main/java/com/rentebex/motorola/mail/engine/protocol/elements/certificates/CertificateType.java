/*
 * Writes the revocation flag as a CheckCRL element holding its decimal value.
 */
package com.rentebex.motorola.mail.engine.protocol.elements.certificates;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * 1 asks the server to check the revocation lists too, 0 leaves them out.
 */
public final class CertificateType extends IntegerElement {

    public CertificateType(int checkCrl) {
        // Any int is accepted and written as given; nothing limits it to 0 or 1.
        super(checkCrl);
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.VALIDATE_CERT;
    }

    @Override
    public String getName() {
        return "CheckCRL";
    }
}
