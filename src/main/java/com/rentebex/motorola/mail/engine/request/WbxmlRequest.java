/*
 * Turns a command element into a WBXML request body. The element writes itself as XML text, which
 * is parsed into a kDOM document and written by the binary serializer into a byte entity. The
 * parsed document is kept so that getResponseBody can write it again as readable XML. addHeaders
 * hands the original element back to subclasses.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.XmlFactory;
import com.rentebex.motorola.mail.engine.protocol.SerializerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.entity.ByteArrayEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

abstract class WbxmlRequest extends ActiveSyncRequest {
    protected static final org.apache.commons.logging.Log log =
            org.apache.commons.logging.LogFactory.getLog(WbxmlRequest.class);

    private final AutodiscoverSettings source;
    private org.kxml2.kdom.Document wbxmlDoc;

    public WbxmlRequest(AccountInfo account, AutodiscoverSettings source) {
        super(account);
        this.source = source;
        if (source != null) {
            // The XML text is stored as the body text first and is the input for the parse below.
            responseBody = source.appendTo(new StringBuffer(), account.settings).toString();
            
            // Parse the XML form of the request and write it out as WBXML for the entity.
            try {
                // Any parse or write failure is rethrown as EngineException, so no request is
                // built from an element that fails to encode.
                ByteArrayInputStream instream = new ByteArrayInputStream(responseBody.getBytes());
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                XmlPullParser parser = XmlFactory.createParser(true);
                parser.setInput(instream, null);
                wbxmlDoc = new org.kxml2.kdom.Document();
                wbxmlDoc.parse(parser);

                XmlSerializer serializer = SerializerFactory.create();
                serializer.setOutput(out, null);
                wbxmlDoc.write(serializer);

                setEntity(new ByteArrayEntity(out.toByteArray()));
            } catch (XmlPullParserException ex) {
                throw new EngineException(ex);
            } catch (IOException ex) {
                throw new EngineException(ex);
            }
        } else {
            // With no element there is no entity and no document, so getResponseBody returns null.
            responseBody = null;
        }
        setHeader("Content-Type", "application/vnd.ms-sync.wbxml");
    }

    public AutodiscoverSettings addHeaders() {
        return source;
    }

    @Override
    public String getResponseBody() {
        String ret = null;
        // The kept document is written again on each call with the text serializer; an I/O error
        // also gives null.
        if (wbxmlDoc != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                XmlSerializer serializer = XmlFactory.createSerializer(true);
                serializer.setOutput(out, null);
                wbxmlDoc.write(serializer);
                ret = out.toString();
            } catch (IOException ex) {
                // ignore
            }
        }
        return ret;
    }
}
