/*
 * Builds a request whose body is a WBXML file made from a MIME message file. The constructor
 * checks the target file, asks the subclass's convert to write into it, and then sends it as a
 * WBXML file entity. The command element is kept in document and handed back to convert through
 * addHeaders. The extractText helpers turn optional elements into either null or their text for
 * the serializer.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.EngineException;

import java.io.File;
import java.io.IOException;

import org.apache.http.entity.FileEntity;

abstract class ConvertFileRequest extends ActiveSyncRequest {
       protected static final org.apache.commons.logging.Log log =
           org.apache.commons.logging.LogFactory.getLog(ConvertFileRequest.class);
 
       private final AutodiscoverSettings document;

       public ConvertFileRequest(AccountInfo account, 
               AutodiscoverSettings document, File mime, File wbxml) {
           super(account);
           // Assigned before convert runs, because subclasses read this element back through
           // addHeaders while converting.
           this.document = document;
           
           // The output file must already exist; a null or missing file stops construction before
           // any conversion.
           if (null == wbxml || !wbxml.exists()) {
               throw new EngineException(new Exception("occurs exception during converting rfc822 file to wbxml file"));
           }
           
           try {
                   // A false result from convert, such as for rejected input, also ends
                   // construction with an EngineException.
                   if (convert(wbxml, mime)) {
                       setEntity(new FileEntity(wbxml, "application/vnd.ms-sync.wbxml"));
                   } else {
                       throw new EngineException(new Exception("occurs exception during converting rfc822 file to wbxml file"));
                   }
           } catch (IOException e) {
                throw new EngineException(e);
           }


           responseBody = null;
           setHeader("Content-Type", "application/vnd.ms-sync.wbxml");
       }

       /**
        * Writes the command with the MIME file embedded into the WBXML file.
        */
       protected abstract boolean convert(File wbxmlFile, File mime) throws IOException;
       
       /**
        * A null element gives null, so callers can pass optional fields straight to the
        * serializer.
        */
       protected String extractText(EmptyElement element) {
           if (element != null) {
               return element.getValue();
           }
           return null;
       }
      
       protected String extractText(StringElement element) {
           if (element != null) {
               return element.getValue();
           }
           return null;
       }
       protected String extractText(DateElement element) {
           if (element != null) {
               return element.getValue();
           }
           return null;
       }
       
       public AutodiscoverSettings addHeaders() {
           return document;
       }

       @Override
       public String getResponseBody() {
           // Returns a fixed placeholder text instead of the WBXML body.
           return "Do not supported";
       }
}
