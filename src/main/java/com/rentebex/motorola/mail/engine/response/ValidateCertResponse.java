/*
 * Certificate-validation reply: the WBXML root parsed by WbxmlResponse is turned into CertParams,
 * from which the status and the certificate list are read.
 */
package com.rentebex.motorola.mail.engine.response;

import org.apache.http.HttpResponse;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertParams;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertStatus;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertificateInfo;
import com.rentebex.motorola.mail.engine.request2.CommandType;

public final class ValidateCertResponse extends WbxmlResponse {
	public static final CommandType requestType = CommandType.VALIDATE_CERT;
	private static final org.apache.commons.logging.Log logger2 = org.apache.commons.logging.LogFactory
			.getLog(ValidateCertResponse.class);
	private CertParams result;

	public ValidateCertResponse(final HttpResponse response) throws org.apache.http.client.HttpResponseException {
		super(response);

		try {
			// getRoot throws EmptyBodyException both when no document was parsed and when the
			// document has no root, so either case leaves result null.
			result = CertParams.parse(getRoot());
		} catch (EmptyBodyException e) {
			// no body: the result stays null
		}
	}

	@Override
	public CommandType getType() {
		return requestType;
	}

	public CertParams getResult() {
		return result;
	}

	/**
	 * Returns null instead of throwing when the body was empty; getAttachments does the same.
	 */
	public CertStatus getStatus() {
		return (result != null ? result.status : null);
	}

	public CertificateInfo[] getAttachments() {
		return (result != null ? result.certificates : null);
	}
}
