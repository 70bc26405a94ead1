/*
 * Smart-reply request that sends a MIME file as the body and returns its constructor arguments
 * through overridden identifier getters.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.request2.CommandType;

import java.io.File;

public class SmartReplyRequest extends FileRequest {
    public static final CommandType TYPE = CommandType.SMART_REPLY;
    private final Boolean saveInSent;
    private final String bcc;
    private final String cc;
    private final String subject;
    private final String to;

    public SmartReplyRequest(AccountInfo account, File file,
            String to, String cc, String bcc, String subject, boolean saveInSent) {
        super(account, file);
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.subject = subject;
        this.saveInSent = saveInSent;
        // Called after the fields are set, so the getters below already return the passed values
        // if it uses them.
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return TYPE;
    }

    @Override
    protected String getCollectionId() {
        // The to argument is what this returns as the collection id. Likewise cc, bcc and subject
        // fill the item id, long id and occurrence.
        return to;
    }

    @Override
    protected String getItemId() {
        return cc;
    }

    @Override
    protected String getLongId() {
        return bcc;
    }

    @Override
    protected String getOccurrence() {
        return subject;
    }

    @Override
    protected Boolean isSaveInSent() {
        return saveInSent;
    }
}
