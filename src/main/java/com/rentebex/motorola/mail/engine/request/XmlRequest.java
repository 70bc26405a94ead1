/*
 * Sends a command element as plain XML. The element's text becomes both the stored body text and a
 * string entity, sent with the text/xml content type. getResponseBody parses that text again into
 * a kDOM document and writes it back out through the text serializer on each call. It returns null
 * when there is no body or parsing fails.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.protocol.XmlFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

abstract class XmlRequest extends ActiveSyncRequest {
       protected static final org.apache.commons.logging.Log log =
           org.apache.commons.logging.LogFactory.getLog(XmlRequest.class);

       public XmlRequest(AccountInfo account, AutodiscoverSettings source) throws UnsupportedEncodingException {
           super(account);
           // A null element leaves no entity and no body text, but the content type is still set.
           if (source != null) {
               responseBody = source.appendTo(new StringBuffer(), account.settings).toString();
               setEntity(new StringEntity(responseBody));
           }
           setHeader("Content-Type", "text/xml");
       }

       @Override
       public String getResponseBody() {
           String ret = null;
           if (responseBody != null) {
               ByteArrayInputStream instream = new ByteArrayInputStream(responseBody.getBytes());
               ByteArrayOutputStream out = new ByteArrayOutputStream();

               // Parse and write errors only make this method return null; the request itself was
               // already built from the raw text.
               try {
                   XmlPullParser parser = XmlFactory.createParser(true);
                   parser.setInput(instream, null);
                   org.kxml2.kdom.Document xmlDoc = new org.kxml2.kdom.Document();
                   xmlDoc.parse(parser);

                   XmlSerializer serializer = XmlFactory.createSerializer(true);
                   serializer.setOutput(out, null);
                   xmlDoc.write(serializer);

                   ret = out.toString();
               } catch (XmlPullParserException ignored) {
               } catch (IOException ignored) {
               }
           }
           return ret;
       }
}
