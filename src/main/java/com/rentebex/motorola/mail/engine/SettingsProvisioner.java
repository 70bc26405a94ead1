/*
 * Builds a Settings request carrying the device model, device id, OS string and phone number
 * together with an out-of-office query, sends it, and reduces the outcome to one integer.
 * fetchSettingsStatus first uses getConnectionProperties(false), then after most failures
 * getConnectionProperties(true). On a ProvisionException in either attempt it runs ProvisionTask
 * and resends once. The settingsRequest field holds the most recently built request. Server status
 * codes, HTTP status codes and negative local error codes all share the returned int.
 */
package com.rentebex.motorola.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException;
import com.rentebex.motorola.mail.engine.activesync.settings.DeviceImei;
import com.rentebex.motorola.mail.engine.activesync.settings.DeviceInformation;
import com.rentebex.motorola.mail.engine.activesync.settings.DeviceOs;
import com.rentebex.motorola.mail.engine.activesync.settings.Model;
import com.rentebex.motorola.mail.engine.activesync.settings.OofGet;
import com.rentebex.motorola.mail.engine.activesync.settings.PhoneNumber;
import com.rentebex.motorola.mail.engine.activesync.settings.Set2;
import com.rentebex.motorola.mail.engine.activesync.settings.Settings2;
import com.rentebex.motorola.mail.engine.activesync.settings.UserInformation;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.provider.EventLog;

public final class SettingsProvisioner {
	private static final String logTag;
	/**
	 * Stays null and is passed as is to every execute call.
	 */
	private final com.rentebex.motorola.mail.engine.request2.RequestCallback callback;
	private final Context context;
	/**
	 * Package-visible and replaced on each attempt, so after fetchSettingsStatus returns it holds
	 * the last request that was built.
	 */
	com.rentebex.motorola.mail.engine.request2.SettingsRequest settingsRequest;
	private final BroadcastReceiver receiver;

	static {
		logTag = SettingsProvisioner.class.getSimpleName();
	}

	/**
	 * The Context must reach the telephony service, because fetchSettingsStatus reads the device
	 * id and line number through it.
	 */
	public SettingsProvisioner(Context context) {
		this.context = context;
		receiver = new SettingsProvisionerReceiver(this);
		callback = null;
	}

	/**
	 * Sends a Settings command with the device information and returns the
	 * status code of the response, or a negative code for local failures.
	 */
	public int fetchSettingsStatus() {
		AccountSettings settings;
		try {
			// Without stored account settings no request is built and -102 is returned.
			settings = AccountSettings.getInstance(context);
		} catch (AccountNotFoundException e) {
			EventLog.logError(context, logTag, e.getMessage());
			return -102;
		}
		// Stays 0 on the IllegalStateException path, which also sets 0 explicitly.
		int result = 0;
		// This local shadows the static field with the same value.
		String logTag = SettingsProvisioner.logTag;
		com.rentebex.motorola.mail.engine.response.SettingsResponse oofResponse = null;
		try {
			Settings2 oofSettings;
			oofResponse = null;
			oofSettings = null;
			final String deviceModel = Build.MODEL;
			final String deviceFwBuild = Build.VERSION.INCREMENTAL;
			final String deviceFwVersion = Build.VERSION.RELEASE;
			final TelephonyManager tmgr = (TelephonyManager) context.getSystemService("phone");
			final String deviceId = tmgr.getDeviceId();
			final String deviceOS = "Android " + deviceFwVersion + "." + deviceFwBuild;
			final String phoneNumberStr = tmgr.getLine1Number();
			final PhoneNumber number;
			// getLine1Number can return null, and the value goes into PhoneNumber as returned.
			number = new PhoneNumber(phoneNumberStr);
			final DeviceOs deviceOs = new DeviceOs(deviceOS);
			final DeviceImei imei = new DeviceImei(deviceId);
			final Model model = new Model(deviceModel);
			// Only model, device id, OS and phone number are filled; the two remaining slots are
			// passed as null.
			final Set2 set = new Set2(model, imei, null, deviceOs, null, number);
			final DeviceInformation deviceInfo = new DeviceInformation(set);
			final OofGet oofGet = new OofGet();
			final UserInformation userInfo = new UserInformation(oofGet);
			oofSettings = new Settings2(deviceInfo, userInfo);
			settingsRequest = new com.rentebex.motorola.mail.engine.request2.SettingsRequest(context, settings.getConnectionProperties(false), oofSettings);
			try {
				oofResponse = (com.rentebex.motorola.mail.engine.response.SettingsResponse) settingsRequest.execute(callback);
			} catch (com.rentebex.motorola.mail.engine.protocol.ProvisionException e) {
				int provisionResult = new ProvisionTask(context).runProvision();
				if (provisionResult != 1) {
					throw new com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException("Provision failed..." + provisionResult);
				}
				settingsRequest = new com.rentebex.motorola.mail.engine.request2.SettingsRequest(context, settings.getConnectionProperties(false), oofSettings);
				oofResponse = (com.rentebex.motorola.mail.engine.response.SettingsResponse) settingsRequest.execute(callback);
			} catch (HttpResponseException e) {
				throw e;
			} catch (Exception e) {
				// Retry with the alternate connection properties
				settingsRequest = new com.rentebex.motorola.mail.engine.request2.SettingsRequest(context, settings.getConnectionProperties(true), oofSettings);
				// The second attempt has the same provisioning fallback but no further retry; its
				// other failures go straight to the outer handlers.
				try {
					oofResponse = (com.rentebex.motorola.mail.engine.response.SettingsResponse) settingsRequest.execute(callback);
				} catch (com.rentebex.motorola.mail.engine.protocol.ProvisionException e2) {
					int provisionResult = new ProvisionTask(context).runProvision();
					if (provisionResult != 1) {
						throw new com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException("Provision failed... status: " + provisionResult);
					}
					settingsRequest = new com.rentebex.motorola.mail.engine.request2.SettingsRequest(context, settings.getConnectionProperties(true), oofSettings);
					oofResponse = (com.rentebex.motorola.mail.engine.response.SettingsResponse) settingsRequest.execute(callback);
				}
			}
			// assertNotNull throws a junit assertion error, not an exception, so none of the
			// handlers below take it.
			Assert.assertNotNull(oofResponse);
			// Both the missing-body check and the missing-status check end in EmptyBodyException.
			if (oofResponse.getSettings() == null) {
				throw new com.rentebex.motorola.mail.engine.protocol.EmptyBodyException("Empty Settings response.");
			}
			com.rentebex.motorola.mail.engine.activesync.settings.ActiveSyncStatus status2 = oofResponse.getOofSettings();
			if (status2 == null) {
				throw new com.rentebex.motorola.mail.engine.protocol.EmptyBodyException("Null Settings status.");
			}
			if (status2 != com.rentebex.motorola.mail.engine.activesync.settings.ActiveSyncStatus.SUCCESS) {
				;
			}
			// Every status, success or not, is returned as its code.
			result = status2.getCode();
		} catch (HttpResponseException e) {
			result = e.getStatusCode();
			EventLog.logError(context, logTag, e.toString());
		} catch (IllegalStateException e) {
			EventLog.logError(context, logTag, e.toString());
			result = 0;
		} catch (SocketException e) {
			result = -1;
			EventLog.logError(context, logTag, e.toString());
		} catch (SocketTimeoutException e) {
			result = -2;
			EventLog.logError(context, logTag, e.toString());
		} catch (InterruptedIOException e) {
			result = -12;
			EventLog.logError(context, logTag, e.toString());
		} catch (UnknownHostException e) {
			result = -3;
			EventLog.logError(context, logTag, e.toString());
		} catch (SSLException e) {
			result = -4;
			EventLog.logError(context, logTag, e.toString());
		} catch (ProtocolVersionException e) {
			result = -5;
			EventLog.logError(context, logTag, e.toString());
		} catch (EmptyBodyException e) {
			result = -6;
			EventLog.logError(context, logTag, e.toString());
		} catch (ProvisionFailedException e) {
			result = -7;
			EventLog.logError(context, logTag, e.toString());
		} catch (ProvisionException e) {
			result = -8;
			EventLog.logError(context, logTag, e.toString());
		} catch (MalformedURLException e) {
			result = -13;
			EventLog.logError(context, logTag, e.toString());
		} catch (ProtocolException e) {
			result = -14;
			EventLog.logError(context, logTag, e.toString());
		} catch (ClientProtocolException e) {
			result = -15;
			EventLog.logError(context, logTag, e.toString());
		} catch (IOException e) {
			result = -16;
			EventLog.logError(context, logTag, e.toString());
		} catch (RequestException e) {
			// RequestException maps to -999.
			result = -999;
			EventLog.logError(context, logTag, e.toString());
		}

		return result;
	}
}
