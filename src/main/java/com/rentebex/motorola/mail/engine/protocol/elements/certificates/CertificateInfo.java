/*
 * Reads one Certificate element of a reply and keeps its Status children in document order, both
 * in the public array and as child nodes.
 */
package com.rentebex.motorola.mail.engine.protocol.elements.certificates;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

/**
 * One Certificate entry of a ValidateCert reply with the status codes given for it.
 */
public final class CertificateInfo extends ArrayProperty {

    public final CertStatus[] statuses;

    private CertificateInfo(CertStatus[] statuses) {
        this.statuses = statuses;
        addChild(statuses);
    }

    public static CertificateInfo parse(org.kxml2.kdom.Element node) {
        Vector<CertStatus> statuses = new Vector<CertStatus>();
        for (int i = 0; i < node.getChildCount(); i++) {
            Object child = node.getChild(i);
            // Only elements named Status are read; other nodes and text are ignored, so an entry
            // with none gives an empty array. Example:
            // <Certificate><Status>1</Status></Certificate> yields statuses holding SUCCESS.
            if (child instanceof org.kxml2.kdom.Element && ((org.kxml2.kdom.Element) child).getName().equals("Status")) {
                statuses.add(CertStatus.parse((org.kxml2.kdom.Element) child));
            }
        }
        return new CertificateInfo(statuses.toArray(new CertStatus[0]));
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
