/*
 * Sends name/value parameters as a URL-encoded form and keeps a readable copy of them as the body
 * text.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

abstract class FormRequest extends ActiveSyncRequest {
    protected static final org.apache.commons.logging.Log log =
        org.apache.commons.logging.LogFactory.getLog(FormRequest.class);

    public FormRequest(AccountInfo account, List parameters) throws UnsupportedEncodingException {
        super(account);
        if (parameters != null) {
            // Each pair becomes one line, so a=1 and b=2 give "a=1\nb=2\n". A null list sets
            // neither the text nor the entity.
            StringBuffer sb = new StringBuffer();
            for (NameValuePair p : (List<NameValuePair>) parameters) {
                sb.append(String.format("%s=%s\n", p.getName(), p.getValue()));
            }
            responseBody = sb.toString();
            setEntity(new UrlEncodedFormEntity(parameters));
        }
    }
}
