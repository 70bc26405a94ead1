/*
 * Builds a certificate validation request and collects per-certificate status codes. createClient
 * puts the include ids, the exclude ids and the mode into CertParams, and sends them in a request2
 * ValidateCertRequest using the account's connection properties. doExecute checks that the
 * ValidateCertResponse has a result and a status. When the status is SUCCESS, it appends the first
 * certificate's status codes to statuses. It returns the overall status code.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertParams;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertStatus;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertificateFilter;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertificateInfo;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertificateName;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertificateNames;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertificateType;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request.ValidateCertRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.ValidateCertResponse;

import java.util.ArrayList;

import junit.framework.Assert;

public class SettingsRequestTask extends SyncOperation {
	/**
	 * Either 0 or 1, as asserted in the constructor; it is sent as the CertificateType.
	 */
	private int mode;
	private String[] includeIds;
	private String[] excludeIds;
	/**
	 * Holds status codes appended by doExecute; nothing in this class clears it, so repeated runs
	 * add to the same list.
	 */
	ArrayList<Integer> statuses;

	public SettingsRequestTask(Context context, String[] includeIds, String[] excludeIds, int mode) {
		super(context);
		Assert.assertTrue(mode == 0 || mode == 1);
		this.mode = mode;
		this.includeIds = includeIds;
		this.excludeIds = excludeIds;
		this.statuses = new ArrayList<Integer>();
	}

	@Override
	protected Request createClient(boolean isCommandLineEnabled) {
		ArrayList<CertificateName> emailNames = new ArrayList<CertificateName>();
		CertificateNames names = null;
		// A null include array leaves names null, so CertParams gets no names. An empty array
		// yields a CertificateNames with no entries.
		if (includeIds != null) {
			for (String id : includeIds) {
				emailNames.add(new CertificateName(id));
			}
			names = new CertificateNames(emailNames.toArray(new CertificateName[emailNames.size()]));
		}

		ArrayList<CertificateName> filterNames = new ArrayList<CertificateName>();
		CertificateFilter filter = null;
		// Exclude ids are handled the same way: null gives no filter, and an empty array gives an
		// empty one.
		if (excludeIds != null) {
			for (String id : excludeIds) {
				filterNames.add(new CertificateName(id));
			}

			filter = new CertificateFilter(filterNames.toArray(new CertificateName[filterNames.size()]));
		}

		CertificateType certType = new CertificateType(mode);
		CertParams params = new CertParams(names, filter, certType);

		// isCommandLineEnabled is passed straight to getConnectionProperties.
		Request request = new com.rentebex.motorola.mail.engine.request2.ValidateCertRequest(context, AccountSettings.getInstance(context).getConnectionProperties(isCommandLineEnabled), params);
		return request;
	}

	@Override
	protected int doExecute(ActiveSyncRequest request, BaseResponse response) throws EmptyBodyException {
		ValidateCertRequest settingsRequest = (ValidateCertRequest) request;
		ValidateCertResponse r = (ValidateCertResponse) response;

		Assert.assertNotNull(settingsRequest);
		Assert.assertNotNull(r);

		// A missing result or status ends the call with EmptyBodyException before statuses is
		// touched.
		if (r.getResult() == null) {
			throw new EmptyBodyException("Empty Settings response.");
		}
		CertStatus status = r.getStatus();
		if (status == null) {
			throw new EmptyBodyException("Null Settings status.");
		}
		if (status == CertStatus.SUCCESS) {
			CertificateInfo[] infos = r.getAttachments();
			// Only the first CertificateInfo is read. For example, infos with status arrays [1, 3]
			// and [2] add just the codes of 1 and 3.
			if (infos.length > 0) {

				CertStatus[] statusArray = infos[0].statuses;
				for (CertStatus certStatus : statusArray) {
					statuses.add(certStatus.getCode());
				}
			}
		}
		// The overall code is returned even when it is not SUCCESS; statuses is unchanged in that
		// case.
		return status.getCode();
	}

	/** Aborts the validation request under way, as cancel() does. */
	public void stop() {
		cancel();
	}
}
