package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.core.XmlParseException;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.core.model.autodiscover.AutodiscoverParams;
import com.rentebex.motorola.mail.engine.core.model.autodiscover.ServerSettings;

import org.apache.a.b.a;
import org.apache.a.b.b;
import org.apache.http.HttpResponse;

/**
 * Autodiscover reply read as an XML body; the constructor may throw XmlParseException, while an
 * empty body only leaves result null.
 */
public class AutodiscoverResponse extends XmlBodyResponse {

    public static final CommandType type = CommandType.AUTODISCOVER;
    private static final b log = a.a(AutodiscoverResponse.class);

    private AutodiscoverParams result;

    public AutodiscoverResponse(HttpResponse response) throws XmlParseException {
        super(response);
        try {
            result = AutodiscoverParams.parse(getRoot());
        } catch (EmptyBodyException e) {
        }
    }

    @Override
    public CommandType getType() {
        return type;
    }


    /**
     * Returns null when the body was empty.
     */
    public ServerSettings[] getServerSettings() {
        return result != null ? result.settings : null;
    }
}
