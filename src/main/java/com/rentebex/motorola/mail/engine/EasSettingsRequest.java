/*
 * Builds an ActiveSync Settings request that sets the out-of-office state, start time and end
 * time, and reads back the server's answer. createClient uses the fields fixed by the constructor:
 * when the state code is non-zero it adds three reply messages (internal, external known, external
 * unknown), otherwise none. doExecute checks the parsed response one level at a time and throws
 * EmptyBodyException at the first missing part. On overall success it stores the returned
 * out-of-office status code in oofState. It returns the overall status code either way.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.request2.SettingsRequest;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.SettingsResponse;
import com.rentebex.motorola.mail.engine.activesync.settings.AppliesToExternalKnown;
import com.rentebex.motorola.mail.engine.activesync.settings.AppliesToExternalUnknown;
import com.rentebex.motorola.mail.engine.activesync.settings.AppliesToInternal;
import com.rentebex.motorola.mail.engine.activesync.settings.ActiveSyncStatus;
import com.rentebex.motorola.mail.engine.activesync.settings.BodyType;
import com.rentebex.motorola.mail.engine.activesync.settings.CommonStatus;
import com.rentebex.motorola.mail.engine.activesync.settings.Oof;
import com.rentebex.motorola.mail.engine.activesync.settings.OofEndTime;
import com.rentebex.motorola.mail.engine.activesync.settings.OofEnabled;
import com.rentebex.motorola.mail.engine.activesync.settings.OofMessage;
import com.rentebex.motorola.mail.engine.activesync.settings.OofState;
import com.rentebex.motorola.mail.engine.activesync.settings.ReplyMessage;
import com.rentebex.motorola.mail.engine.activesync.settings.Set2;
import com.rentebex.motorola.mail.engine.activesync.settings.Settings2;
import com.rentebex.motorola.mail.engine.activesync.settings.StartTime;

import junit.framework.Assert;

public final class EasSettingsRequest extends SyncOperation {

    private static final String TAG = EasSettingsRequest.class.getSimpleName();
    /**
     * Holds the oof code from the constructor; 0 means no reply messages are sent.
     */
    private final int policyType;
    private final String deviceType;
    private final String deviceId;
    /**
     * Written only by doExecute after a successful response; otherwise it keeps its default of 0.
     */
    int oofState;
    private final boolean hasFirstSetting;
    private final String firstSettingValue;
    private final String firstSettingType;
    private final boolean hasSecondSetting;
    private final String secondSettingValue;
    private final String secondSettingType;
    private final boolean hasThirdSetting;
    private final String thirdSettingValue;
    private final String thirdSettingType;

    /**
     * Stores arguments positionally: oof into policyType, the start and end times into deviceType
     * and deviceId, then each message's enable flag, text and body type into the first, second and
     * third setting fields.
     */
    EasSettingsRequest(Context context, int oof, String oofStartTime, String oofEndTime,
                       boolean enableInternalOof, String internalOofMsg, String internalBodyType,
                       boolean enableExternalOof, String externalOofMsgKnown,
                       String externalBodyTypeKnown, boolean enableExternalOofUnknown,
                       String externalOofMsgUnknown, String externalBodyTypeUnknown) {
        super(context);
        this.policyType = oof;
        this.deviceType = oofStartTime;
        this.deviceId = oofEndTime;
        this.hasFirstSetting = enableInternalOof;
        this.firstSettingValue = internalOofMsg;
        this.firstSettingType = internalBodyType;
        this.hasSecondSetting = enableExternalOof;
        this.secondSettingValue = externalOofMsgKnown;
        this.secondSettingType = externalBodyTypeKnown;
        this.hasThirdSetting = enableExternalOofUnknown;
        this.thirdSettingValue = externalOofMsgUnknown;
        this.thirdSettingType = externalBodyTypeUnknown;
    }

    @Override
    protected Request createClient(boolean transactionLogging)
    {
        Settings2 settings = null;
        OofMessage[] oofMessages = new OofMessage[3];
        // A non-zero code sends three messages; a zero code passes null in place of the message
        // array.
        if(policyType != 0) {

            // Each message fills exactly one of the three applies-to slots and leaves the other
            // two null. The body type becomes HTML only when the type string exactly equals
            // BodyType.HTML's value, otherwise TEXT; the type string must be non-null since equals
            // is called on it.
            oofMessages[0] = new OofMessage(new AppliesToInternal(), null, null, hasFirstSetting ? OofEnabled.ENABLED : OofEnabled.DISABLED, new ReplyMessage(firstSettingValue), firstSettingType.equals(BodyType.HTML.getValue()) ? BodyType.HTML : BodyType.TEXT);
            oofMessages[1] = new OofMessage(null, new AppliesToExternalKnown(), null, hasSecondSetting ? OofEnabled.ENABLED : OofEnabled.DISABLED, new ReplyMessage(secondSettingValue), secondSettingType.equals(BodyType.HTML.getValue()) ? BodyType.HTML : BodyType.TEXT);
            oofMessages[2] = new OofMessage(null, null, new AppliesToExternalUnknown(),  hasThirdSetting ? OofEnabled.ENABLED : OofEnabled.DISABLED, new ReplyMessage(thirdSettingValue), thirdSettingType.equals(BodyType.HTML.getValue()) ? BodyType.HTML : BodyType.TEXT);
            settings = new Settings2(new Oof(new Set2(OofState.forCode(policyType), new StartTime(deviceType), new OofEndTime(deviceId), oofMessages)));
        }else {
            settings = new Settings2(new Oof(new Set2(OofState.forCode(policyType), new StartTime(deviceType), new OofEndTime(deviceId), null)));
        }
        // Connection properties come from the AccountSettings singleton and are built with the
        // caller's transactionLogging flag.
        return new SettingsRequest(context, AccountSettings.getInstance(context).getConnectionProperties(transactionLogging), settings);
    }

    @Override
    protected int doExecute(ActiveSyncRequest activeSyncrequest, BaseResponse baseResponse){
        try {
            // A request or response of another type fails the cast; the ClassCastException reaches
            // the catch below and is rethrown unchanged.
            com.rentebex.motorola.mail.engine.request.SettingsRequest request = (com.rentebex.motorola.mail.engine.request.SettingsRequest)activeSyncrequest;
            SettingsResponse response = (SettingsResponse)baseResponse;
            Assert.assertNotNull(request);
            Assert.assertNotNull(response);

            if( response.getSettings() == null ) {
                throw new EmptyBodyException("Empty Settings response.");
            }
            ActiveSyncStatus status = response.getOofSettings();
            if( status == null ) {
                throw new EmptyBodyException("Null Settings status.");
            }
            // A non-success status is returned without reading the Oof element, leaving oofState
            // as it was.
            if (status == ActiveSyncStatus.SUCCESS ) {
                Oof oofSettings = response.getDeviceInfo();
                if( oofSettings == null ) {
                    throw new EmptyBodyException("Null Settings oof.");
                }
                CommonStatus oofStatus = oofSettings.getStatus();
                if( oofStatus == null ) {
                    throw new EmptyBodyException("Null Settings oof status");
                }
                this.oofState = oofStatus.getCode();

            }
            // The overall status code is returned whether or not it was success.
            return status.getCode();
        } catch (Throwable thrown) {
            // Any failure, including the EmptyBodyException checks and assertion errors, leaves
            // the method as the same throwable.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
