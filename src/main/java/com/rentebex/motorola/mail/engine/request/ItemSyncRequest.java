/*
 * Sync command request. The sync element goes to the WBXML base constructor to be encoded, then
 * buildUri runs, and getCommand reports the sync type.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.request2.CommandType;

public class ItemSyncRequest extends WbxmlRequest {
    public static final CommandType TYPE = CommandType.SYNC;

    public ItemSyncRequest(AccountInfo account, 
            com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest sync) {
        super(account, sync);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return TYPE;
    }
}
