/*
 * Posts a prebuilt WBXML file for SMART_FORWARD, naming the source message in the URI either by
 * CollectionId and ItemId or by LongId.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;

import java.io.File;

public class SmartForwardRequest extends FileRequest {

    public final static CommandType COMMAND;

    private final String collectionId;
    private final String itemId;
    private final String longId;
    private final String parentId;
    private final Boolean saveInSent;

    public SmartForwardRequest(AccountInfo account, File wbxmlFile, String collectionId,
            String itemId, String longId, String parentId, boolean saveInSent) {
        super(account, wbxmlFile);
        this.collectionId = collectionId;
        this.itemId = itemId;
        this.longId = longId;
        this.parentId = parentId;
        this.saveInSent = Boolean.valueOf(saveInSent);
        // buildUri runs last so that every getter sees the stored values. A non-null longId drops
        // collectionId and itemId from the URI. saveInSent true adds SaveInSent=T, while false
        // leaves it out.
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    @Override
    protected String getCollectionId() {
        return collectionId;
    }

    @Override
    protected String getItemId() {
        return itemId;
    }

    @Override
    protected String getLongId() {
        return longId;
    }

    @Override
    protected String getOccurrence() {
        return parentId;
    }

    @Override
    protected Boolean isSaveInSent() {
        return saveInSent;
    }

    static {
        COMMAND = CommandType.SMART_FORWARD;
    }
}
