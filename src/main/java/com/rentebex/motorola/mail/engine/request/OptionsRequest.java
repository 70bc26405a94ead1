/*
 * Builds the HTTP OPTIONS request sent to the server URL with host, Basic credentials and user
 * agent given directly, without an account object; its headers bypass the ActiveSync header logic
 * entirely.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.Endpoints;
import com.rentebex.motorola.mail.engine.request2.CommandType;

import junit.framework.Assert;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpOptions;

public class OptionsRequest extends HttpOptions {

    public final static CommandType COMMAND;

    public OptionsRequest(String host, String userAgent, String credentials) {
        super(Endpoints.SERVER_URL);

        setHeader("Host", host);
        setHeader("Authorization", "Basic " + credentials);
        setHeader("User-Agent", userAgent);

        // Construction fails with an assertion error unless the request uses HTTP/1.1.
        Assert.assertEquals("ActiveSync protocol works on HTTP/1.1 only...",
                getProtocolVersion(), HttpVersion.HTTP_1_1);
    }

    public CommandType getCommand() {
        return COMMAND;
    }

    @Override
    public String toString() {
        // The dump holds the request line and one CRLF-terminated line per header, with no body
        // section.
        StringBuffer sb = new StringBuffer();
        sb.append(getRequestLine()).append("\r\n");

        Header[] headers = this.getAllHeaders();
        for (Header header : headers) {
            sb.append(header).append("\r\n");
        }

        return sb.toString();
    }

    static {
        COMMAND = CommandType.OPTIONS;
    }
}
