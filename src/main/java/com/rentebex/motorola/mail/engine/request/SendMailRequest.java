/*
 * Posts a prebuilt WBXML file for SEND_MAIL. The flag is boxed so that buildUri adds SaveInSent=T
 * when it is true and omits the parameter when it is false.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;

import java.io.File;

public class SendMailRequest extends FileRequest {

    public final static CommandType COMMAND;

    private final Boolean saveInSent;

    public SendMailRequest(AccountInfo account, File wbxmlFile, boolean saveInSent) {
        super(account, wbxmlFile);
        this.saveInSent = Boolean.valueOf(saveInSent);
        // Runs after saveInSent is stored, because buildUri reads it through isSaveInSent.
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    @Override
    protected Boolean isSaveInSent() {
        return saveInSent;
    }

    static {
        COMMAND = CommandType.SEND_MAIL;
    }
}
