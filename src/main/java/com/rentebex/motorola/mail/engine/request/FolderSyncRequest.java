/*
 * Wraps FolderSync data in a WBXML request for the FOLDER_SYNC command; it overrides no optional
 * getter, so its URI carries only Cmd, User, DeviceId and DeviceType.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderSyncData;

public final class FolderSyncRequest extends WbxmlRequest {

    public final static CommandType COMMAND;

    public FolderSyncRequest(AccountInfo account, FolderSyncData folderSyncData) {
        super(account, folderSyncData);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    static {
        COMMAND = CommandType.FOLDER_SYNC;
    }
}
