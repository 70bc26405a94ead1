/*
 * Sends an ItemOperations WBXML document for the ITEM_OPERATIONS command, with an optional LongId
 * added to the URI.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperations;

public class ItemOperationsFetchRequest extends WbxmlRequest {

    public final static CommandType COMMAND;

    private final String longId;

    public ItemOperationsFetchRequest(AccountInfo account, ItemOperations itemOperations,
            String longId) {
        super(account, itemOperations);

        this.longId = longId;
        // buildUri runs after longId is stored so that getLongId returns it; a non-null longId
        // also keeps CollectionId and ItemId out of the URI.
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
