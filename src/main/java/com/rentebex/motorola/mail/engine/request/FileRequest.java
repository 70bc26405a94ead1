/*
 * Sends a MIME message file as the request body with the message/rfc822 content type, no caching
 * and a closing connection. When the body is asked for, it reads the same file back as text.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.entity.FileEntity;

abstract class FileRequest extends ActiveSyncRequest {
    protected static final org.apache.commons.logging.Log log =
        org.apache.commons.logging.LogFactory.getLog(FileRequest.class);
    private final File file;

    public FileRequest(AccountInfo account, File file) {
        super(account);
        this.file = file;
        // A null file leaves the request without an entity, but the headers below are still set.
        if (file != null) {
            setEntity(new FileEntity(file, "message/rfc822"));
        }
        setHeader("Content-Type", "message/rfc822");
        setHeader("Cache-Control", "no-cache");
        setHeader("Connection", "Close");
    }

    @Override
    public String getResponseBody() {
        // Read lazily and cached. Not-found and I/O errors leave the field null, so a later call
        // tries again, while running out of memory stores a placeholder that is kept.
        if (responseBody == null && file != null) {
            FileInputStream is = null;
            try {
                try {
                    is = new FileInputStream(file);
                    responseBody = org.apache.commons.io.IOUtils.toString(is, java.nio.charset.StandardCharsets.UTF_8);
                } catch (OutOfMemoryError warning) {
                    responseBody = "request body is too large...";
                } catch (FileNotFoundException warning) {
                } catch (IOException ex) {
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return responseBody;
    }
}
