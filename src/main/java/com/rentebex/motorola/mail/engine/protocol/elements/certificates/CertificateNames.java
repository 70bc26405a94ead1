/*
 * Groups the certificates to check under a Certificates element; each child writes its own
 * Certificate tag.
 */
package com.rentebex.motorola.mail.engine.protocol.elements.certificates;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * The certificates to validate.
 */
public final class CertificateNames extends ArrayProperty {

    public CertificateNames(CertificateName[] certificates) {
        // A null array still produces an empty Certificates element, since the list writer always
        // emits both tags.
        addChild(certificates);
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.VALIDATE_CERT;
    }

    @Override
    public String getName() {
        return "Certificates";
    }
}
