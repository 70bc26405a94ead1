/*
 * Holds one part of a multipart body, either text or the content behind a UriDataSource, together
 * with the headers to write before it. MultiPart calls writeTo for each part after that part's
 * boundary line.
 */
package com.rentebex.motorola.mail.mime;

import com.rentebex.motorola.mail.UriDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One part of a multipart body: a text body or the content of a uri, with its own headers. The
 * content is written base64-encoded.
 */
public class BodyPart {
    /**
     * LinkedHashMap keeps headers in the order they were first set; setting a name again replaces
     * its value in place.
     */
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
    private final TextBody text;
    private final UriDataSource source;

    public BodyPart(TextBody text, String contentType) {
        this.text = text;
        this.source = null;
        // For example, contentType "text/html" gives "text/html; charset=UTF-8", which matches the
        // UTF-8 bytes that writeTo encodes.
        setHeader("Content-Type", contentType + "; charset=UTF-8");
        setHeader("Content-Transfer-Encoding", "base64");
    }

    public BodyPart(UriDataSource source) {
        this.text = null;
        // No headers are set for uri content, yet writeTo still encodes it as base64, so the
        // caller's setHeader calls give the part its only headers.
        this.source = source;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    void writeTo(OutputStream out) throws IOException {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            MessageWriter.writeLine(out, e.getKey() + ": " + e.getValue());
        }
        // The blank line ends the part's headers.
        MessageWriter.writeLine(out, "");
        if (text != null) {
            MessageWriter.writeBase64(out, text.text.getBytes("UTF-8"));
        } else {
            InputStream in = source.getInputStream();
            try {
                MessageWriter.writeBase64(out, in);
            } finally {
                // The stream is closed even when encoding or writing fails.
                in.close();
            }
        }
    }
}
