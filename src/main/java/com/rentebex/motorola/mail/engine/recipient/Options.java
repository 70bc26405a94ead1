package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Groups the option elements of a recipient-resolution request and passes each to add in a fixed
 * order. The five-argument constructor takes all of them. The three-argument one passes null for
 * availability and the picture element, so only the certificate-related options are set.
 */
public final class Options extends ArrayProperty implements ResolveType {
	/**
	 * mimeFormat holds the CertificateRetrievalElement, charset the MaxCertificatesElement and
	 * encoding the MaxAmbiguousRecipientsElement, so go by the types when reading these fields.
	 */
	public final CertificateRetrievalElement mimeFormat;
	public final MaxCertificatesElement charset;
	public final MaxAmbiguousRecipientsElement encoding;
	public final Availability availability;
	public final PictureElement extra;
	
	public Options(CertificateRetrievalElement mimeFormat, MaxCertificatesElement charset, MaxAmbiguousRecipientsElement encoding, Availability availability, PictureElement extra) {
		this.mimeFormat = mimeFormat; add(mimeFormat); 
		this.charset = charset; add(charset);
		this.encoding = encoding; add(encoding);
		this.availability = availability; add(availability);
		this.extra = extra; add(extra);
	}
	
	public Options(CertificateRetrievalElement mimeFormat, MaxCertificatesElement charset, MaxAmbiguousRecipientsElement encoding) {
		this(mimeFormat, charset, encoding, null, null);
	}
	
	@Override
	public ElementType getType() {
		return type;
	}

	@Override
	public String getName() {
		return "Options";
	}

}
