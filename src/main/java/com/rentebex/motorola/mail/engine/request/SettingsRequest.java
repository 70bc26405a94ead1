/*
 * Wraps a Settings document as a WBXML request for SETTINGS; its URI has only Cmd, User, DeviceId
 * and DeviceType.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.activesync.settings.Settings2;

public final class SettingsRequest extends WbxmlRequest {

    public final static CommandType COMMAND;

    public SettingsRequest(AccountInfo account, Settings2 settings) {
        super(account, settings);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    static {
        COMMAND = CommandType.SETTINGS;
    }
}
