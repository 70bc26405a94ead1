/*
 * Posts an ItemOperations WBXML document under the ITEM_OPERATIONS command and can add a LongId
 * query parameter.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperations;

public final class ItemOperationsRequest extends WbxmlRequest {

    public final static CommandType COMMAND;

    private final String longId;

    public ItemOperationsRequest(AccountInfo account, ItemOperations itemOperations, String longId) {
        super(account, itemOperations);
        this.longId = longId;
        // Must follow the field assignment, since buildUri reads longId through getLongId; null
        // omits LongId, and non-null suppresses CollectionId and ItemId.
        buildUri();
    }

    @Override
    protected String getLongId() {
        return longId;
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    static {
        COMMAND = CommandType.ITEM_OPERATIONS;
    }
}
