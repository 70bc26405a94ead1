/*
 * Holds one certificate's base64 text and writes it as a Certificate element in the certificate
 * namespace.
 */
package com.rentebex.motorola.mail.engine.protocol.elements.certificates;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * One certificate, as its base64 text.
 */
public final class CertificateName extends StringElement {

    /**
     * A null certificate is not written at all, since null text skips the tag.
     */
    public CertificateName(String certificate) {
        super(certificate);
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.VALIDATE_CERT;
    }

    @Override
    public String getName() {
        return "Certificate";
    }
}
