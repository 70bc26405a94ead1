/*
 * Builds the form-encoded request for the ACTIVATE command, posting the given key-value pairs to a
 * fixed relative path instead of the query-string URI that buildUri forms for other commands.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

public class ActivateRequest extends FormRequest {

    public final static CommandType COMMAND;

    public ActivateRequest(AccountInfo account,
            List keyValuePairs) throws UnsupportedEncodingException {
        super(account, keyValuePairs);
        setURI(URI.create("/activate/activesync"));
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    static {
        COMMAND = CommandType.ACTIVATE;
    }
}
