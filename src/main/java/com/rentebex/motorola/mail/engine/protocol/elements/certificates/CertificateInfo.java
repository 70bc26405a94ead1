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

    public static CertificateInfo parse(org.b.b.b node) {
        Vector<CertStatus> statuses = new Vector<CertStatus>();
        for (int i = 0; i < node.e(); i++) {
            Object child = node.f(i);
            if (child instanceof org.b.b.b && ((org.b.b.b) child).c().equals("Status")) {
                statuses.add(CertStatus.parse((org.b.b.b) child));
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
