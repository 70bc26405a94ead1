/*
 * Builds an ActiveSync Settings request that asks for the Out-of-Office state in the given body
 * type, then reads the reply into package fields. createClient builds the request for the chosen
 * connection properties. doExecute checks each nested level of the response for null, then copies
 * the OOF state code, the start and end time values, and the per-audience enable flags and reply
 * texts. It returns the Settings status code. The fields keep their constructor defaults unless
 * the status is SUCCESS.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.activesync.settings.ActiveSyncStatus;
import com.rentebex.motorola.mail.engine.activesync.settings.BodyType;
import com.rentebex.motorola.mail.engine.activesync.settings.CommonStatus;
import com.rentebex.motorola.mail.engine.activesync.settings.Oof;
import com.rentebex.motorola.mail.engine.activesync.settings.OofEndTime;
import com.rentebex.motorola.mail.engine.activesync.settings.OofGet;
import com.rentebex.motorola.mail.engine.activesync.settings.OofMessage;
import com.rentebex.motorola.mail.engine.activesync.settings.OofState;
import com.rentebex.motorola.mail.engine.activesync.settings.Settings2;
import com.rentebex.motorola.mail.engine.activesync.settings.StartTime;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request.SettingsRequest;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.SettingsResponse;
import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.provider.EventLog;

import junit.framework.Assert;

/**
 * Reads the Out-of-Office settings of the account.
 */
public final class SettingsCommand extends SyncOperation {

	private final static String TAG = SettingsCommand.class.getSimpleName(); 

	private final BodyType bodyType;

	/**
	 * Enable flags for the internal, known external and unknown external audiences; each stays
	 * false until a matching OofMessage sets it.
	 */
	boolean internalEnabled;
	boolean externalEnabled;
	boolean unknownEnabled;
	
	String internalMessage;
	String externalMessage;
	String unknownMessage;
	
	/**
	 * status holds the OOF CommonStatus code; filterType holds the OofState code, and the disabled
	 * code when no state is present.
	 */
	int status;
	int filterType;
	
	/**
	 * contentId receives the OOF start time value and messageId the end time value, each null when
	 * absent.
	 */
	String contentId;
	String messageId;
	
	SettingsCommand(final Context context, final BodyType bodyType) {
		super(context);
		this.bodyType = bodyType;
		this.internalEnabled = false;
		this.externalEnabled = false;
		this.unknownEnabled = false;
		this.internalMessage = null;
		this.externalMessage = null;
		this.unknownMessage = null;
	}
	
	@Override
	protected Request createClient(final boolean https) {
		// A null bodyType is rejected when the request is built, not in the constructor.
		if (bodyType == null) {
			throw new IllegalArgumentException("BodyType should not be NULL."); 
		}
		final Settings2 settings = new Settings2(new Oof(new OofGet(bodyType)));
		// The https flag only selects which AccountSettings connection properties carry the same
		// Settings body.
		return new com.rentebex.motorola.mail.engine.request2.SettingsRequest(context, AccountSettings.getInstance(context).getConnectionProperties(https), settings);
	}

	@Override
	protected int doExecute(final ActiveSyncRequest request, final BaseResponse response) {
		final SettingsRequest settingsRequest = (SettingsRequest)request;
		final SettingsResponse settingsResponse = (SettingsResponse)response;
		
		Assert.assertNotNull(settingsRequest);
		Assert.assertNotNull(settingsResponse);
		
		// A null settings body or status throws before any field is changed.
		if (settingsResponse.getSettings() == null) {
			throw new EmptyBodyException("Empty Settings response."); 
		}
		
		ActiveSyncStatus settingsStatus = settingsResponse.getOofSettings();
		if (settingsStatus == null) {
			throw new EmptyBodyException("Null Settings status."); 
		} else if ( settingsStatus == ActiveSyncStatus.SUCCESS) {
			         Oof oof = settingsResponse.getDeviceInfo();
			         if (oof == null) {
			        	 throw new EmptyBodyException("Null Settings oof.");
			         } else {
			        	 CommonStatus setStatus = oof.getStatus();
			        	 if (setStatus == null) {
			        		 throw new EmptyBodyException("Null Settings oof status.");
			        	 } else  {
			        		 // status is assigned before the OofGet check, so a reply with a
			        		 // status but no OofGet leaves status updated and the other fields
			        		 // untouched when EmptyBodyException is thrown.
			        		 status = setStatus.getCode();
				        	 OofGet oofGet = oof.getOofGet();
				        	 if (oofGet == null) {
				        		 throw new EmptyBodyException("Null Settings oof get.");
				        	 }
				        	 OofState oofState = oofGet.getOofState();
				        	 filterType = ((oofState != null) ? oofState.getCode() : OofState.disabled.getCode());
				        	 StartTime startTime = oofGet.getStartTime();
				        	 contentId = ((startTime != null) ? startTime.getValue() : null);
				        	 OofEndTime endTime = oofGet.getEndTime();
			        		 messageId = ((endTime != null) ? endTime.getValue() : null);
				        	 applyOof(oofGet.getOofMessages());
			        	 }
			        }
		} else {
			// On a non-success status the failure is only logged; the fields keep their values and
			// the code is still returned.
			EventLog.logError(context, TAG, "Settings failed... " + settingsStatus);
		}
		
		// A null status never reaches here because it throws above.
		return settingsStatus.getCode();
	}

	/**
	 * Each message is routed by its first non-null audience marker, checked in the order internal,
	 * known external, unknown external; a message with none is skipped. Later messages for the
	 * same audience overwrite earlier values, and enabled counts as true for any nonzero value, so
	 * 1 gives true and 0 gives false.
	 */
	private void applyOof(final OofMessage[] oofMessages) {
		if (oofMessages != null) {
			for(final OofMessage oofMessage : oofMessages) {
				if (oofMessage != null) {
					if (oofMessage.appliesToInternal != null) {
						if (oofMessage.enabled != null) {
							internalEnabled = (oofMessage.enabled.getValue() != 0);
						}
						if (oofMessage.replyMessage != null) {
							internalMessage = oofMessage.replyMessage.getValue();
						}
					} else if (oofMessage.appliesToExternalKnown != null) {
						if (oofMessage.enabled != null) {
							externalEnabled = (oofMessage.enabled.getValue() != 0);
						}
						if (oofMessage.replyMessage != null) {
							externalMessage = oofMessage.replyMessage.getValue();
						}
					} else if (oofMessage.appliesToExternalUnknown != null) {
						if (oofMessage.enabled != null) {
							unknownEnabled = (oofMessage.enabled.getValue() != 0);
						}
						if (oofMessage.replyMessage != null) {
							unknownMessage = oofMessage.replyMessage.getValue();
						}
					}
				}
			}
		}
	}
}
