/*
 * Sends a provisioning request that carries an optional policy key and, if asked, a remote-wipe
 * acknowledgement, then stores the policy key the server returns in the account settings. The
 * constructor fixes the key and the wipe flag. setSettings may be called before provision to
 * supply settings; otherwise provision loads them from the context. provision turns success into 1
 * and each caught failure into a logged numeric code.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.RemoteWipeException;
import com.rentebex.motorola.mail.engine.a.a.policy.GlobalStatus;
import com.rentebex.motorola.mail.engine.a.a.policy.Policies;
import com.rentebex.motorola.mail.engine.a.a.policy.Policy;
import com.rentebex.motorola.mail.engine.a.a.policy.PolicyKey;
import com.rentebex.motorola.mail.engine.a.a.policy.PolicyStatus;
import com.rentebex.motorola.mail.engine.a.a.policy.PolicyType;
import com.rentebex.motorola.mail.engine.a.a.policy.Provision;
import com.rentebex.motorola.mail.engine.a.a.policy.RemoteWipe;
import com.rentebex.motorola.mail.engine.request2.ProvisionRequest;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.ProvisionResponse;
import com.rentebex.motorola.mail.provider.EventLog;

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

public class ProvisionJob{
	private static final String LOG_TAG = ProvisionJob.class.getSimpleName();

	private final Context context;
    private final PolicyKey policy;
    private final boolean remoteWipe;
    private AccountSettings settings;

    /**
     * A null customPolicy leaves policy null, so provision sends no Policies element and clears
     * the stored policy_key.
     */
    public ProvisionJob(Context context, String customPolicy, boolean remoteWipe) {
    	this.context = context;
        if (customPolicy == null) {
            policy = null;
        } else {
            policy = PolicyKey.fromString(customPolicy);
        }
        this.remoteWipe = remoteWipe;
        this.settings = null;
    }

    public void setSettings(AccountSettings settings) {
    	this.settings = settings;
    }

	/**
	 * Returns 1 on success, -102 when no account exists, the HTTP status for an
	 * HttpResponseException, -7 after a remote wipe, and a fixed negative code for each other
	 * listed exception; an IllegalStateException yields 0.
	 */
	int provision() {
		// The Provision request is retried once with alternate connection properties if it fails
		try {
			// The local copy keeps settings loaded from the context out of the field, so each call
			// made without setSettings loads them again.
			AccountSettings settings = this.settings;
			if (settings == null) {
				try {
					settings = AccountSettings.getInstance(context);
				}
				catch (AccountNotFoundException cause) {
					EventLog.logError(context, LOG_TAG, cause.toString());
					return -102;
				}
			}

			int errorCode = 0;
			PolicyType type = PolicyType.wapProvisioningXml;
			Policy[] policies = new Policy[1];
			// This policy has no status and no key; it is wrapped into Policies only when a key
			// was given.
			policies[0] = new Policy(null, type, null);

			Policies remoteWipePolicies = null;
			if (policy != null) {
				// The constructor's key, or null, replaces the stored policy_key before the
				// request is sent.
				settings.updateString("policy_key", policy.getValue());
				policies[0] = new Policy(PolicyStatus.success, type, policy);
				remoteWipePolicies = new Policies(policies);
			}
			else {
				settings.updateString("policy_key", null);
			}

			Provision provision = null;
			// With remoteWipe set, the provision also carries a RemoteWipe element with SUCCESS
			// status.
			if (remoteWipe) {
				RemoteWipe remoteWipeOption = new RemoteWipe(GlobalStatus.SUCCESS);
				provision = new Provision(remoteWipePolicies, remoteWipeOption);
			}
			else {
				provision = new Provision(remoteWipePolicies);
			}
			ProvisionRequest request = new ProvisionRequest(context, settings.getConnectionProperties(false), provision);
			ProvisionResponse response;

			// Any exception from the first attempt, checked or not, triggers the second attempt
			// unlogged; exceptions from the second attempt reach the outer catches.
			try {
				response = (ProvisionResponse) request.executeDefault();
			} catch (Exception ex) {
				request = new ProvisionRequest(context, settings.getConnectionProperties(true), provision);
				response = (ProvisionResponse) request.executeDefault();
			}
			Assert.assertNotNull(response);

			// After the server answers a wipe acknowledgement, account removal is started and the
			// thrown RemoteWipeException is logged as a warning and mapped to -7; the response's
			// policy items are not read.
			if (remoteWipe) {
				SyncControllerService.startWithAction(context, "com.rentebex.motorola.mail.intent.action.REMOVE_ACCOUNT", "ProvisionJob.run");
				throw new RemoteWipeException("Remote Wipe requested...");
			}
			policies = response.getPolicyItems();
			// Only the first policy item is used.
			if ((policies == null) || (policies[0] == null)) {
				throw new EmptyBodyException("Null Provision policy.");
			}
			PolicyKey key = policies[0].policyKey;
			if (key != null) {
				settings.updateString("policy_key", key.getValue());
			}
			else {
				settings.updateString("policy_key", null);
			}
			// The temporary key is cleared only on this success path.
			settings.updateString("temp_policy_key", null);

			errorCode = 1;
			return errorCode;
		} catch (HttpResponseException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return cause.getStatusCode();
		} catch (IllegalStateException cause) {
			// No return here: control falls through to the final return 0.
			EventLog.logError(context, LOG_TAG, cause.toString());
		} catch (SocketException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -1;
		} catch (SocketTimeoutException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -2;
		} catch (InterruptedIOException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -12;
		} catch (UnknownHostException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -3;
		} catch (SSLException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -4;
		} catch (ProtocolVersionException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -5;
		} catch (EmptyBodyException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -6;
		} catch (RemoteWipeException cause) {
			EventLog.logWarning(context, LOG_TAG, cause.toString());
			return -7;
		} catch (ProvisionException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -8;
		} catch (MalformedURLException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -13;
		} catch (ProtocolException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -14;
		} catch (ClientProtocolException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -15;
		} catch (IOException cause) {
			// Catches the remaining IOException subtypes not matched above.
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -16;
		} catch (RequestException cause) {
			EventLog.logError(context, LOG_TAG, cause.toString());
			return -999;
		}
		// Reached only from the IllegalStateException branch.
		return 0;
    }
}
