/*
 * Turns an autodiscover reply into server settings. XmlBodyResponse supplies the parsed XML root,
 * the constructor hands it to AutodiscoverQuery.parse, and getServerSettings exposes the settings
 * array of that result.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.client.ParseException;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.model.autodiscover.AutodiscoverQuery;
import com.rentebex.motorola.mail.engine.protocol.model.autodiscover.ServerEntry;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;

public class AutodiscoverResponse extends XmlBodyResponse {

    public static final CommandType type = CommandType.AUTODISCOVER;
    private static final Log log = LogFactory.getLog(AutodiscoverResponse.class);

    private AutodiscoverQuery result;

    public AutodiscoverResponse(HttpResponse response) throws ParseException, org.apache.http.client.HttpResponseException {
        super(response);
        // An empty body is not treated as an error. The result stays null, and getServerSettings
        // then returns null instead of an array.
        try {
            result = AutodiscoverQuery.parse(getRoot());
        } catch (EmptyBodyException e) {
        }
    }

    @Override
    public CommandType getType() {
        return type;
    }


    public ServerEntry[] getServerSettings() {
        return result != null ? result.settings : null;
    }
}
