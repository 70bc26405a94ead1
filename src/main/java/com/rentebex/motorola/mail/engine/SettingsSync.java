/*
 * Sends an ActiveSync Settings request that sets the device password to one given value, and turns
 * the response into a status code. createClient wraps the value in nested Settings,
 * DevicePassword, Set and Password elements. doExecute takes the matching request and response
 * types and requires a status. On success it also requires the user-info part before returning the
 * status as an int. Errors of any kind are rethrown unchanged.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.request2.SettingsRequest;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.SettingsResponse;
import com.rentebex.motorola.mail.engine.activesync.settings.ActiveSyncStatus;
import com.rentebex.motorola.mail.engine.activesync.settings.DevicePassword;
import com.rentebex.motorola.mail.engine.activesync.settings.Password;
import com.rentebex.motorola.mail.engine.activesync.settings.Set2;
import com.rentebex.motorola.mail.engine.activesync.settings.Settings2;

import junit.framework.Assert;

public final class SettingsSync extends SyncOperation {
    private final static String TAG = SettingsSync.class.getSimpleName();
    /**
     * Password text sent inside the device-password set element.
     */
    private final String settingValue;

    SettingsSync(Context context, String settingValue) {
        super(context);
        this.settingValue = settingValue;
    }

    @Override
    protected Request createClient(boolean useAutoDiscoverUrl) {
        Settings2 settings = new Settings2(new DevicePassword(new Set2(new Password(settingValue))));
        return new SettingsRequest(context,
                AccountSettings.getInstance(context).getConnectionProperties(useAutoDiscoverUrl),
                settings);
    }

    /**
     * Reads the status through getOofSettings. A null status, or a success status with no user
     * info, becomes EmptyBodyException. Any other status is returned as its int value without
     * further checks.
     */
    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        try {
            com.rentebex.motorola.mail.engine.request.SettingsRequest settingsRequest = (com.rentebex.motorola.mail.engine.request.SettingsRequest) request;
            SettingsResponse settingsResponse = (SettingsResponse) response;
            Assert.assertNotNull(settingsRequest);
            Assert.assertNotNull(settingsResponse);
            ActiveSyncStatus oofStatus = settingsResponse.getOofSettings();
            if (oofStatus == null) {
                throw new EmptyBodyException("Null Settings status.");
            }
            if (oofStatus == ActiveSyncStatus.SUCCESS) {
                if (settingsResponse.getUserInfo() == null) {
                    throw new EmptyBodyException("Null Settings device password status");
                }
            }
            return oofStatus.intValue();
        } catch (Throwable thrown) {
            // Lets the checked EmptyBodyException pass through unchanged, even though the method
            // declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
