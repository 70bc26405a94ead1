/*
 * Wraps the chain certificates in a CertificateChain element in the certificate namespace.
 */
package com.rentebex.motorola.mail.engine.protocol.elements.certificates;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * The intermediate certificates the ones to validate are checked against.
 */
public final class CertificateFilter extends ArrayProperty {

    public CertificateFilter(CertificateName[] certificates) {
        // A null array leaves the list empty, and the element is still written as an empty pair of
        // start and end tags.
        addChild(certificates);
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.VALIDATE_CERT;
    }

    @Override
    public String getName() {
        return "CertificateChain";
    }
}
