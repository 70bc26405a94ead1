/*
 * Builds the root of a certificate check request and reads the reply back into the same type. The
 * request constructor adds the chain, the certificates and the revocation flag as children, in
 * that order. parse walks a kXML DOM reply and fills the public status and per-certificate fields,
 * adding them as children too so that toString shows them. Serialization comes from the root base
 * class, which declares VALIDATE_CERT as the default namespace.
 */
package com.rentebex.motorola.mail.engine.protocol.elements.certificates;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

/**
 * Root of a ValidateCert command. A request carries the chain, the certificates to validate and
 * whether to check revocation; a parsed reply carries the overall status and one entry per
 * certificate.
 */
public final class CertParams extends AutodiscoverSettings {

    public final CertStatus status;
    public final CertificateInfo[] certificates;

    /**
     * Request form; the reply fields stay null. Null parts are left out.
     */
    public CertParams(CertificateNames names, CertificateFilter filter, CertificateType type) {
        this.status = null;
        this.certificates = null;
        // The order here is the wire order: CertificateChain, then Certificates, then CheckCRL.
        addChild(filter);
        addChild(names);
        addChild(type);
    }

    private CertParams(CertStatus status, CertificateInfo[] certificates) {
        this.status = status;
        // A null status, meaning the reply had no Status, is kept in the field but not added as a
        // child.
        addChild(status);
        this.certificates = certificates;
        addChild(certificates);
    }

    /**
     * A repeated Status keeps the last one; Certificate entries keep document order.
     */
    public static CertParams parse(org.kxml2.kdom.Element root) {
        CertStatus status = null;
        Vector<CertificateInfo> certificates = new Vector<CertificateInfo>();
        // Text nodes and elements with other names are skipped; names are matched with getName
        // alone.
        for (int i = 0; i < root.getChildCount(); i++) {
            Object child = root.getChild(i);
            if (!(child instanceof org.kxml2.kdom.Element)) {
                continue;
            }
            org.kxml2.kdom.Element node = (org.kxml2.kdom.Element) child;
            String name = node.getName();
            if (name.equals("Status")) {
                status = CertStatus.parse(node);
            } else if (name.equals("Certificate")) {
                certificates.add(CertificateInfo.parse(node));
            }
        }
        // With no Certificate entries the array is empty, never null.
        return new CertParams(status, certificates.toArray(new CertificateInfo[0]));
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.VALIDATE_CERT;
    }

    @Override
    public String getName() {
        return "ValidateCert";
    }
}
