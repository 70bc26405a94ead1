/*
 * Holds the certificate information returned for a resolved recipient, and is built only by parse
 * from an XML node. parse walks the children once, keeping the last Status, CertificateCount and
 * RecipientCount it sees, and collects every MiniCertificate and Certificate child into arrays in
 * document order. The private constructor stores each part in a public field and passes it to add.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class Certificates extends ArrayProperty implements ResolveType {
	public final Status status;
	public final CertificateCountElement certificateCount;
	public final RecipientCountElement recipientCount;
	/**
	 * When built by parse this and certificates are never null: with no matching children they are
	 * zero-length arrays.
	 */
	public final MiniCertificate[] miniCertificates;
	public final CertificateElement[] certificates;
	
	private Certificates(Status status, CertificateCountElement certificateCount, RecipientCountElement recipientCount, 
			MiniCertificate[] miniCertificates, CertificateElement[] certificates) {
		this.status = status; add(status);
		this.certificateCount = certificateCount; add(certificateCount);
		this.recipientCount = recipientCount; add(recipientCount);
		this.miniCertificates = miniCertificates; add(miniCertificates);
		this.certificates = certificates; add(certificates);
	}
	
	static Certificates parse(org.kxml2.kdom.Element args) {
		CertificateCountElement certificateCount = null;
		RecipientCountElement recipientCount = null;
		Status status = null;
		// Vectors gather the repeatable children because their number is known only after the
		// loop. toArray then turns, for example, two MiniCertificate nodes into an array of length
		// 2.
		Vector<MiniCertificate> miniCertificates = new Vector<MiniCertificate>();
		Vector<CertificateElement> certificates = new Vector<CertificateElement>();
		int num = args.getChildCount();
		for (int i = 0; i < num; i++) {
			org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)args.getChild(i);
			String name = child.getName();
			// Single-valued children overwrite on repeat, so of two Status nodes only the second
			// survives. Unknown names are ignored.
			if (name.equals("Status")) {
				status = Status.parse(child);
			} else if (name.equals("CertificateCount")) {
				certificateCount = CertificateCountElement.fromNode(child);
			} else if (name.equals("RecipientCount")) {
				recipientCount = RecipientCountElement.fromNode(child);
			} else if (name.equals("MiniCertificate")) {
				miniCertificates.add(MiniCertificate.parse(child));
			} else if (name.equals("Certificate")) {
				certificates.add(CertificateElement.fromNode(child));
			}
		}
		return new Certificates(status, certificateCount, recipientCount, 
				miniCertificates.toArray(new MiniCertificate[0]), certificates.toArray(new CertificateElement[0]));
	}
	
	@Override
	public ElementType getType() {
		return type;
	}

	@Override
	public String getName() {
		return "Certificates";
	}


}
