/*
 * Move-items command request. The given element is encoded to WBXML by the base constructor, then
 * buildUri runs, and getCommand reports the move-items type.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.moveitems.MoveItems;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.request2.CommandType;

public final class MoveItemsRequest extends WbxmlRequest {
    public static final CommandType TYPE = CommandType.MOVE_ITEMS;

    public MoveItemsRequest(AccountInfo account, MoveItems moveItems) {
        super(account, moveItems);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return TYPE;
    }
}
