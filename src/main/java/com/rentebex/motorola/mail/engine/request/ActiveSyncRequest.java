/*
 * Supplies the shared POST setup for ActiveSync commands. The constructor fills the headers from
 * the account. Subclasses then call buildUri to form the query-string URI from their command and
 * from the optional values their getter overrides return. Each getter here returns null, so a
 * subclass overrides only the ones its command uses, and a null value leaves that parameter out.
 * getCommand is called from the constructor, so an override must return a value that is ready
 * before instance fields are set, as the static COMMAND constants are. toString renders the
 * request line, the headers and any response body as text.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.protocol.Endpoints;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base class for all ActiveSync Http Requests.
 * 
 */
public abstract class ActiveSyncRequest extends HttpPost {

    /**
     * Maps each listed Locale to a Short code and is filled once in the static block; both
     * language-only and language-plus-country keys are present, e.g. both de and de_DE.
     */
    private static HashMap LOCALE_CODES;

    protected static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory.getLog(ActiveSyncRequest.class);

    protected AccountInfo account;

    /**
     * Text that toString appends after the headers; it starts as null, and while it is null
     * toString prints no body section.
     */
    protected String responseBody;

    /**
     * The account is stored before addHeaders runs, because addHeaders reads every header value
     * from it; a null account fails there with a NullPointerException.
     */
    public ActiveSyncRequest(AccountInfo account) {
        this.account = account;
        addHeaders();
        responseBody = null;
        // Construction fails with an assertion error when the request's protocol version is
        // anything other than HTTP/1.1.
        Assert.assertEquals("ActiveSync Protocol works on HTTP/1.1 only...",
                getProtocolVersion(), HttpVersion.HTTP_1_1);
    }

    /**
     * Must run after a subclass has stored its own fields, because the getters it calls read them;
     * that is why subclasses call it at the end of their constructors and not from this
     * constructor. IOException and OutOfMemoryError raised while encoding are rethrown as the
     * unchecked ConnectionException.
     */
    protected void buildUri() {
        String user = account.user;
        String deviceId = account.deviceId;
        String deviceType = account.deviceType;
        ProtocolVersion protocolVersion = account.protocolVersion;
        CommandType command = getCommand();
        String attachmentName = getAttachmentName();
        String collectionId = getCollectionId();
        String collectionName = getCollectionName();
        String itemId = getItemId();
        String longId = getLongId();
        String occurrence = getOccurrence();
        String parentId = getParentId();
        Boolean saveInSent = isSaveInSent();
        try {
            List params = new ArrayList();

            // Cmd, User, DeviceId and DeviceType are encoded here and then again by the form
            // entity, and the %25 replacement below undoes the second pass. For example, user me@x
            // becomes me%40x, then me%2540x, then me%40x again.
            params.add(new BasicNameValuePair("Cmd", URLEncoder
                    .encode(command.getName())));
            params.add(new BasicNameValuePair("User", URLEncoder
                    .encode(user)));
            params.add(new BasicNameValuePair("DeviceId",
                    URLEncoder.encode(deviceId)));
            params.add(new BasicNameValuePair("DeviceType",
                    URLEncoder.encode(deviceType)));

            if (attachmentName != null)
                params.add(new BasicNameValuePair("AttachmentName",
                        attachmentName));
            // When longId is non-null, CollectionId and ItemId are left out and only LongId is
            // sent.
            if (collectionId != null && longId == null)
                params.add(new BasicNameValuePair("CollectionId", collectionId));
            if (collectionName != null)
                params.add(new BasicNameValuePair("CollectionName",
                        collectionName));
            if (itemId != null && longId == null)
                params.add(new BasicNameValuePair("ItemId", itemId));
            if (longId != null)
                params.add(new BasicNameValuePair("LongId", longId));
            if (occurrence != null)
                params.add(new BasicNameValuePair("Occurrence", occurrence));
            if (parentId != null)
                params.add(new BasicNameValuePair("ParentId", parentId));
            // SaveInSent is added only for Boolean.TRUE, with the value T; false and null both
            // omit it.
            if (saveInSent != null && saveInSent.booleanValue() == true)
                params.add(new BasicNameValuePair("SaveInSent", "T"));

            // The form entity renders the parameters as a single line of name=value pairs joined
            // by &, so one readLine gets the whole query.
            BufferedReader in = new BufferedReader(new InputStreamReader((new UrlEncodedFormEntity(
                    params, "UTF-8")).getContent()));
            // The %3A replacement runs before the %25 one. A colon in a single-encoded value such
            // as collection id 5:12 goes out as a plain colon. A colon in a pre-encoded field
            // arrives as %253A and ends as %3A, so it stays encoded.
            setURI(URI.create(Endpoints.SERVER_URL
                    + "?"
                    + in.readLine().replace("%3A", ":").replace("%25", "%")));
        } catch (IOException e) {
            throw new ConnectionException(e);
        } catch (OutOfMemoryError ome) {
            throw new ConnectionException(ome);
        }
    }

    /**
     * Runs from the constructor, before any subclass field is set. Headers added with addHeader
     * are appended, while setHeader replaces any earlier header of the same name.
     */
    private void addHeaders() {
        ProtocolVersion protocolVersion = account.protocolVersion;
        Locale locale = account.locale;
        // Accept-Language is sent only when the version is not LEGACY and a locale is set; en_US
        // is sent as en-US.
        if (protocolVersion.compareTo(ProtocolVersion.LEGACY) != 0
                && locale != null) {
            String value = locale.toString().replace('_', '-');
            addHeader("Accept-Language", value);
        }
        setHeader("User-Agent", account.userAgent);

        String value;
        if ((value = account.acceptMultiPart) != null) {
            addHeader("MS-ASAcceptMultiPart", value);
        }

        // Provision is sent as version 14.0 once the account uses 14.0 or
        // later; every other command uses the account's own version.
        String commandName = getCommand().getName();
        // A command with a null or empty name gets no MS-ASProtocolVersion header at all.
        if (commandName != null && commandName.length() > 0) {
            if ("Provision".equals(commandName)
                    && protocolVersion
                            .compareTo(ProtocolVersion.V14_0) >= 0) {
                addHeader("MS-ASProtocolVersion", "14.0");
            } else {
                addHeader("MS-ASProtocolVersion", protocolVersion.toString());
            }
        }

        if ((value = account.policyKey) != null) {
            addHeader("X-MS-PolicyKey", value);
        }
        setHeader("Host", account.host);
        // account.credentials is placed after Basic exactly as stored, so it must already hold the
        // encoded token; when it is null, no Authorization header is sent.
        if (account.credentials != null) {
            setHeader("Authorization", "Basic " + account.credentials);
        }
        setHeader("Connection", "Keep-Alive");

    }

    /**
     * Returns null here, yet addHeaders calls getName on the result during construction, so each
     * subclass overrides it with its command.
     */
    public CommandType getCommand() {
        return null;
    }

    /**
     * This getter and the others below return null by default, which buildUri reads as "leave this
     * parameter out".
     */
    protected String getAttachmentName() {
        return null;
    }

    protected String getCollectionId() {
        return null;
    }

    protected String getCollectionName() {
        return null;
    }

    protected String getItemId() {
        return null;
    }

    protected String getLongId() {
        return null;
    }

    protected String getOccurrence() {
        return null;
    }

    protected String getParentId() {
        return null;
    }

    protected Boolean isSaveInSent() {
        return null;
    }

    public String getResponseBody() {
        return responseBody;
    }

    @Override
    public String toString() {
        // Builds a CRLF-separated dump: the request line, one line per header, then a blank line
        // and the body only when getResponseBody returns non-null.
        StringBuffer sb = new StringBuffer();
        sb.append(getRequestLine()).append("\r\n");
        Header[] headers = getAllHeaders();
        for (Header header : headers) {
            sb.append(header).append("\r\n");
        }
        String responseBody = getResponseBody();
        if (responseBody != null) {
            sb.append("\r\n").append(responseBody);
        }
        return sb.toString();
    }

    static {
        LOCALE_CODES = new HashMap();
        // Windows locale identifier for each supported locale.
        LOCALE_CODES.put(Locale.CHINESE, Short.valueOf((short) 2052));
        LOCALE_CODES.put(Locale.ENGLISH, Short.valueOf((short) 1033));
        LOCALE_CODES.put(Locale.FRENCH, Short.valueOf((short) 1036));
        LOCALE_CODES.put(Locale.GERMAN, Short.valueOf((short) 1031));
        LOCALE_CODES.put(Locale.ITALIAN, Short.valueOf((short) 1040));
        LOCALE_CODES.put(Locale.JAPANESE, Short.valueOf((short) 1041));
        LOCALE_CODES.put(Locale.KOREAN, Short.valueOf((short) 1042));
        LOCALE_CODES.put(new Locale("nl"), Short.valueOf((short) 1043));
        LOCALE_CODES.put(new Locale("pl"), Short.valueOf((short) 1045));
        LOCALE_CODES.put(new Locale("cs"), Short.valueOf((short) 1029));
        LOCALE_CODES.put(new Locale("es"), Short.valueOf((short) 3082));
        LOCALE_CODES.put(new Locale("ru"), Short.valueOf((short) 1049));
        LOCALE_CODES.put(new Locale("cs", "CZ"), Short.valueOf((short) 1029));
        LOCALE_CODES.put(new Locale("de", "AT"), Short.valueOf((short) 3079));
        LOCALE_CODES.put(new Locale("de", "CH"), Short.valueOf((short) 2055));
        LOCALE_CODES.put(new Locale("de", "DE"), Short.valueOf((short) 1031));
        LOCALE_CODES.put(new Locale("de", "LI"), Short.valueOf((short) 5127));
        LOCALE_CODES.put(new Locale("en", "AU"), Short.valueOf((short) 3081));
        LOCALE_CODES.put(new Locale("en", "CA"), Short.valueOf((short) 4105));
        LOCALE_CODES.put(new Locale("en", "GB"), Short.valueOf((short) 2057));
        LOCALE_CODES.put(new Locale("en", "NZ"), Short.valueOf((short) 5129));
        LOCALE_CODES.put(new Locale("en", "SG"), Short.valueOf((short) 18441));
        LOCALE_CODES.put(new Locale("en", "US"), Short.valueOf((short) 1033));
        LOCALE_CODES.put(new Locale("es", "ES"), Short.valueOf((short) 3082));
        LOCALE_CODES.put(new Locale("fr", "BE"), Short.valueOf((short) 2060));
        LOCALE_CODES.put(new Locale("fr", "CA"), Short.valueOf((short) 3084));
        LOCALE_CODES.put(new Locale("fr", "CH"), Short.valueOf((short) 4108));
        LOCALE_CODES.put(new Locale("fr", "FR"), Short.valueOf((short) 1036));
        LOCALE_CODES.put(new Locale("it", "CH"), Short.valueOf((short) 2064));
        LOCALE_CODES.put(new Locale("it", "IT"), Short.valueOf((short) 1040));
        LOCALE_CODES.put(new Locale("ja", "JP"), Short.valueOf((short) 1041));
        LOCALE_CODES.put(new Locale("ko", "KR"), Short.valueOf((short) 1042));
        LOCALE_CODES.put(new Locale("nl", "BE"), Short.valueOf((short) 2067));
        LOCALE_CODES.put(new Locale("nl", "NL"), Short.valueOf((short) 1043));
        LOCALE_CODES.put(new Locale("pl", "PL"), Short.valueOf((short) 1045));
        LOCALE_CODES.put(new Locale("ru", "RU"), Short.valueOf((short) 1049));
        LOCALE_CODES.put(new Locale("zh", "CN"), Short.valueOf((short) 2052));
        LOCALE_CODES.put(new Locale("zh", "TW"), Short.valueOf((short) 1028));
    }
}
