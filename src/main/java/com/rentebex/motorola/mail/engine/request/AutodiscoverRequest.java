/*
 * Builds the XML Autodiscover request from the given settings document and posts it to the fixed
 * autodiscover.xml path. It never calls buildUri, so no Cmd, User or device query parameters are
 * added.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;

import java.io.UnsupportedEncodingException;
import java.net.URI;

public class AutodiscoverRequest extends XmlRequest {

    public final static CommandType COMMAND;

    public AutodiscoverRequest(AccountInfo account, AutodiscoverSettings xmlDoc) throws UnsupportedEncodingException {
        super(account, xmlDoc);
        setURI(URI.create("/autodiscover/autodiscover.xml"));

    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    static {
        COMMAND = CommandType.AUTODISCOVER;
    }
}
