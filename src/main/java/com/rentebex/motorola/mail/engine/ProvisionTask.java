/*
 * Provisions the account over ActiveSync and returns a state code. runProvision sends a Provision
 * request for the wapProvisioningXml policy type; if the first attempt fails it retries once with
 * connection properties built with true. It copies the policy document into AccountSettings
 * through applyPolicy and, when required, passes password and encryption rules to
 * ProvisionManager. It then hands the policy key to ProvisionJob, whose result becomes the state.
 * Each failure kind maps to its own code. State 1 means no policy was needed, or it is what
 * ProvisionJob returns. A positive code is an HTTP status, and negative codes are client-side
 * failures. cancel sets a flag that is passed to ProvisionManager and suppresses the password
 * notification.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.text.TextUtils;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.element.Element;
import com.rentebex.motorola.mail.engine.request2.ProvisionRequest;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.ProvisionResponse;
import com.rentebex.motorola.mail.engine.a.a.policy.Policies;
import com.rentebex.motorola.mail.engine.a.a.policy.Policy;
import com.rentebex.motorola.mail.engine.a.a.policy.PolicyKey;
import com.rentebex.motorola.mail.engine.a.a.policy.PolicyStatus;
import com.rentebex.motorola.mail.engine.a.a.policy.PolicyType;
import com.rentebex.motorola.mail.engine.a.a.policy.Provision;
import com.rentebex.motorola.mail.engine.a.a.policy.ProvisionData;
import com.rentebex.motorola.mail.engine.a.a.policy.ProvisionDoc;
import com.rentebex.motorola.mail.engine.provision.PolicyManager;
import com.rentebex.motorola.mail.engine.provision.ProvisionManager;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.FolderKinds;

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

public final class ProvisionTask {

    private static final String TAG = ProvisionTask.class.getSimpleName();
    private final Context context;
    /**
     * Read when ProvisionManager is created and before showing the password notification; cancel
     * only sets it and nothing resets it.
     */
    private boolean cancelled;

    public ProvisionTask(Context context1)
    {
        context = context1;
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Copies each element present in the document into AccountSettings and skips absent ones.
     * Returns false only when the data or its document is null, and true otherwise.
     */
    private boolean applyPolicy(AccountSettings accountSettings, ProvisionData provisionData) {

        boolean applyState = false;
        if(provisionData != null && provisionData.document != null) {
            ProvisionDoc provisionDoc = provisionData.document;

            if(provisionDoc.attachmentsEnabled != null) {
                accountSettings.updateBoolean("attachments_enabled", provisionDoc.attachmentsEnabled.getBooleanValue());
            }

            if(provisionDoc.maxAttachmentSize != null) {
                // parseInt throws NumberFormatException on non-numeric text; runProvision maps
                // that to state -8, and later settings are then not applied.
                int mMaxAttachmentSize = Integer.parseInt(provisionDoc.maxAttachmentSize.getStringValue());
                accountSettings.updateInt("max_attachment_size", mMaxAttachmentSize);
            }

            if(provisionDoc.requireManualSyncWhenRoaming != null) {
                accountSettings.updateBoolean("require_manual_sync_when_roaming", provisionDoc.requireManualSyncWhenRoaming.getBooleanValue());
            }

            if(provisionDoc.maxCalendarAgeFilter!= null) {
                int mLimitCalendarSyncRange = Integer.parseInt(provisionDoc.maxCalendarAgeFilter.getStringValue());
                accountSettings.updateInt("max_calendar_age_filter", mLimitCalendarSyncRange);
            }

            if(provisionDoc.maxEmailAgeFilter != null) {
            	int mLimitEmailSyncRange = Integer.parseInt(provisionDoc.maxEmailAgeFilter.getStringValue());
                accountSettings.updateInt("max_email_age_filter", mLimitEmailSyncRange);
                // A failure reading the inbox filter or updating it is printed and does not stop
                // the remaining settings from being applied.
                try {
                	int inboxFilter = FolderKinds.getFolderValues(context.getContentResolver(), new String[] { "filter" }, 2).getAsInteger("filter");
                    NotificationHelper.setFolderFilter(context, inboxFilter, mLimitEmailSyncRange);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if(provisionDoc.allowHtmlEmail != null) {
                accountSettings.updateBoolean("allow_html_email", provisionDoc.allowHtmlEmail.getBooleanValue());
            }

            if(provisionDoc.maxEmailBodyTruncationSize != null) {
                int mTruncationSize = Integer.parseInt(provisionDoc.maxEmailBodyTruncationSize.getStringValue());

                // Positive sizes are scaled by 1024, for example 50 becomes 51200; 0 and negative
                // values are stored unchanged.
                if (mTruncationSize > 0)
                	mTruncationSize *= 1024;

                accountSettings.updateInt("max_email_body_truncation_size", mTruncationSize);

                try {
                	int inboxId = FolderKinds.getFolderId(context, 2);
                	NotificationHelper.setTruncation(
							context,
							inboxId,
							mTruncationSize);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            }

            if(provisionDoc.maxEmailHtmlBodyTruncationSize != null) {

                // Unlike the plain body size, this value is scaled unconditionally, so -1 becomes
                // -1024 and 0 stays 0.
                int mTruncationSize = Integer.parseInt(provisionDoc.maxEmailHtmlBodyTruncationSize.getStringValue()) * 1024;
                accountSettings.updateInt("max_email_html_body_truncation_size", mTruncationSize);
            }

            applyState = true;
        }
        return applyState;
    } 
    
    /** The value of a policy setting as a number (a flag is 1 or 0), or absent when the policy lacks it. */
    private static int policyValue(Element setting, int absent) {
        // Parses the element's text, so "1" gives 1; a null element gives the supplied default,
        // and non-numeric text throws NumberFormatException.
        return setting != null ? Integer.parseInt(setting.getText()) : absent;
    }

    int runProvision() {
        AccountSettings accountSettings;
        try {
            accountSettings = AccountSettings.getInstance(context);
        } catch (AccountSettingsException e) {
            EventLog.logError(context, TAG, e.toString());
            // -102 means the account settings could not be loaded, so no request is made.
            return -102;
        }
        int state = 0;
        String serverPolicyKey = null;
        try {
            Policy policy = new Policy(null, PolicyType.wapProvisioningXml, null);

            Policy[] policys = new Policy[1];
            policys[0] = policy;
            Policies policies = new Policies(policys);
            Provision provision = new Provision(policies, null);
            // Stores a null policy key before the request is built.
            accountSettings.updateString("policy_key", serverPolicyKey);

            ProvisionRequest provisionRequest = new ProvisionRequest(context, accountSettings.getConnectionProperties(false), provision);
            ProvisionResponse response = null;
            // The first attempt uses properties built with false. Any failure leads to exactly one
            // retry built with true, and an exception from the retry goes to the outer handlers.
            try {
                response = (ProvisionResponse)provisionRequest.executeDefault(); 
            } catch (HttpResponseException e) {
                // A 451 response carries the host to use from now on
            	if (e.getStatusCode() == 451
						&& e instanceof ResponseBodyException) {
                String responseBody = ((ResponseBodyException) e)
                    .getResponseBody();
                if (!TextUtils.isEmpty(responseBody))
                    accountSettings.updateString("host", responseBody);
            }
				response = (ProvisionResponse) new ProvisionRequest(
						context, accountSettings
						.getConnectionProperties(true), provision)
						.executeDefault();
			} catch (Exception ex) {
				response = (ProvisionResponse) new ProvisionRequest(
						context, accountSettings
						.getConnectionProperties(true), provision)
						.executeDefault();
			}
						
            Assert.assertNotNull(response);
            if( response.getResult() == null ) {
                throw new EmptyBodyException("Empty Provision response.");
            }
            Policy[] responsePolicies = response.getPolicyItems();
            // Only the first returned policy is used. When it is missing, the result's status code
            // is carried in the exception when present, and the handler turns 177 into -107 and
            // anything else into -6.
            if (responsePolicies == null || responsePolicies[0] == null) {
                if( response.getResult().status != null ) {
                    throw new EmptyBodyException("Null Provision policy.", response.getResult().status.getCode());
                }
                throw new EmptyBodyException("Null Provision policy.");
            }
            // A noPolicy status ends with state 1 without applying settings or running
            // ProvisionJob.
            if ( responsePolicies[0].status != null && PolicyStatus.noPolicy.equals(responsePolicies[0].status)) {
                state = 1;
            } else {
                applyPolicy(accountSettings, responsePolicies[0].data);
                boolean teValues = response.hasRemoteWipe();
                boolean requireSdCard = response.isDeviceEncrypted();
                int maxInactivityTime = response.getAutoDeleteMinutes();
                String policyKey = null;

                ProvisionManager provisionManager = new ProvisionManager(context, cancelled);
                provisionManager.setPasswordUse(requireSdCard);
                provisionManager.setMaxInactivityTime(maxInactivityTime);
                PolicyKey key = responsePolicies[0].policyKey;
                if(key != null) {
                    policyKey = key.getValue();
                }
                // Password rules are pushed only when hasRemoteWipe is false and isDeviceEncrypted
                // is true.
                if (!teValues && requireSdCard) {
                    ProvisionDoc doc = responsePolicies[0].data != null ? responsePolicies[0].data.document : null;
                    // Absent document elements fall back to defaults: simple passwords allowed,
                    // everything else 0 or false; the whole document may be null, in which case
                    // every value falls back.
                    provisionManager.applyPolicy(

                        policyValue(doc == null ? null : doc.allowSimpleDevicePassword, 1) != 0,
                        response.isAlphanumericPasswordRequired(),
                        policyValue(doc == null ? null : doc.devicePasswordExpiration, 0),
                        response.getDeviceWipeThreshold(),

                        policyValue(doc == null ? null : doc.minPasswordComplexCharacters, 0),
                        response.getMinPasswordLength(),
                        response.isEncryptionRequired(),
                        // WBXML token 0x10: DeviceEncryptionEnabled, RequireStorageCardEncryption from 12.1 on
                        policyValue(doc == null ? null : doc.deviceEncryptionEnabled, 0) != 0,

                        policyValue(doc == null ? null : doc.passwordRecoveryEnabled, 0) != 0,
                        policyValue(doc == null ? null : doc.devicePasswordHistory, 0)
                    );                        

                    // When the current password does not meet the rules, the policy key is kept as
                    // temporary and -17 is returned before ProvisionJob runs; the notification is
                    // skipped when cancelled.
                    if (!provisionManager.isPasswordSufficient()) {

                        accountSettings.setTempPolicyKey(context, policyKey);
                        if (!cancelled) {
                            NotificationHelper.showPasswordNotification(context);
                        }
                        return -17;
                    }
                    PolicyManager.getInstance(context).setPasswordRequired(true);
                }
                
                ProvisionJob provisionJob = new ProvisionJob(context, policyKey, teValues);
                provisionJob.setSettings(accountSettings);
                // The job's result becomes the state; only a result of 1 with a pending recovery
                // starts the send-recovery action.
                state = provisionJob.provision();
                // a policy with password recovery: the recovery password goes to the server
                if (state == 1 && PolicyManager.getInstance(context).getPolicy().recoveryPending) {
                    SyncControllerService.startWithAction(context, "com.rentebex.motorola.mail.intent.action.SEND_RECOVERY", TAG);
                }
            }
        } catch (HttpResponseException e) {
        	// The HTTP status code becomes the state; a 451 with a non-empty body also updates the
        	// stored host.
        	state = e.getStatusCode();
        	if (state == 451
					&& e instanceof ResponseBodyException) {
                String responseBody = ((ResponseBodyException) e)
                        .getResponseBody();
                if (!TextUtils.isEmpty(responseBody))
                    accountSettings.updateString("host", responseBody);
        	}
            EventLog.logError(context, TAG, e.toString());
        } catch (IllegalStateException e) {
            state = 0;
            EventLog.logError(context, TAG, e.toString());
        } catch (SocketException e) {
            state = -1;
            EventLog.logError(context, TAG, e.toString());
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException extends InterruptedIOException, so it must be caught first to
            // give -2 instead of -12.
            state = -2;
            EventLog.logError(context, TAG, e.toString());
        } catch (InterruptedIOException e) {
            state = -12;
            EventLog.logError(context, TAG, e.toString());
        } catch (UnknownHostException e) {
            state = -3;
            EventLog.logError(context, TAG, e.toString());
        } catch (SSLException e) {
            state = -4;
            EventLog.logError(context, TAG, e.toString());
        } catch (ProtocolVersionException e) {
            state = -5;
            EventLog.logError(context, TAG, e.toString());
        } catch (EmptyBodyException e) {
        	int code = e.getStatusCode();
        	// For example, an empty-policy exception carrying status 177 gives -107; one built
        	// without a code gives -6.
        	state = (code == 177)? -107 : -6;
            EventLog.logError(context, TAG, e.toString());
        } catch (ProvisionException e) {
            state = -8;
            EventLog.logError(context, TAG, e.toString());
        } catch (NumberFormatException e) {
            state = -8;
            EventLog.logError(context, TAG, e.toString());
        } catch (MalformedURLException e) {
            state = -13;
            EventLog.logError(context, TAG, e.toString());
        } catch (ProtocolException e) {
            state = -14;
            EventLog.logError(context, TAG, e.toString());
        } catch (ClientProtocolException e) {
            state = -15;
            EventLog.logError(context, TAG, e.toString());
        } catch (IOException e) {
            // Catches the remaining IOException subtypes not matched above, which all map to -16.
            state = -16;
            EventLog.logError(context, TAG, e.toString());
        } catch (RequestException e) {
            state = -999;
            EventLog.logError(context, TAG, e.toString());
        }
        return state;
    }

}
