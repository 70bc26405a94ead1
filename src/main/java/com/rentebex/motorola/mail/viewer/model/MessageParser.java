/*
 * Runs a mime4j parser over one message with a small handler. field sets the attachment flag from
 * any Content-Disposition, and body keeps the first text part. parse packages both into a
 * ParsedMessage that getResult returns. Settings have to be made before parse, and running parse
 * again replaces the result.
 */
package com.rentebex.motorola.mail.viewer.model;

import android.content.Context;

import com.rentebex.motorola.mail.engine.MailEngine;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;

/**
 * Parses one stored message (such as the decrypted content of an S/MIME mail) into its body text
 * and whether it has attachments.
 */
public class MessageParser {
    private final boolean strict;
    private boolean decoded = true;
    private ParsedMessage result;

    private MessageParser(boolean strict) {
        this.strict = strict;
    }

    /**
     * For the content of message mailId; strict makes any defect end the parse. Parts are not
     * written out, so only strict shapes the parse.
     */
    public static MessageParser create(Context context, long mailId, MailEngine engine, boolean strict) {
        return new MessageParser(strict);
    }

    /**
     * With decoding off, body text is kept with its transfer encoding.
     */
    public void setDecoded(boolean decoded) {
        this.decoded = decoded;
    }

    /**
     * A MIME error is thrown as org.w3c.www.mime.h.
     */
    public void parse(InputStream in) throws IOException {
        // Non-positive limits turn off the checks on line length, header length and header count.
        MimeConfig config = new MimeConfig.Builder()
                .setStrictParsing(strict)
                .setMaxLineLen(-1)
                .setMaxHeaderLen(-1)
                .setMaxHeaderCount(-1)
                .build();
        MimeStreamParser parser = new MimeStreamParser(config);
        parser.setContentDecoding(decoded);
        final String[] body = new String[1];
        // One-element arrays let the anonymous handler write results that parse reads after the
        // parser returns.
        final boolean[] attachments = new boolean[1];
        parser.setContentHandler(new AbstractContentHandler() {
            @Override
            public void field(Field field) {
                // A part with an attachment disposition or a file name is an attachment.
                if ("Content-Disposition".equalsIgnoreCase(field.getName())) {
                    String value = field.getBody().toLowerCase();
                    // The value is lower-cased first, so Attachment or FILENAME also match. An
                    // inline part with a filename parameter sets the flag too.
                    if (value.startsWith("attachment") || value.contains("filename")) {
                        attachments[0] = true;
                    }
                }
            }

            @Override
            public void body(BodyDescriptor bd, InputStream is) throws IOException {
                // The first text part is the message body.
                if (body[0] == null && "text".equalsIgnoreCase(bd.getMediaType())) {
                    String charset = bd.getCharset();
                    body[0] = IOUtils.toString(is, MessageLoader.toCharset(charset != null ? charset : "US-ASCII"));
                }
            }
        });
        try {
            parser.parse(in);
        } catch (MimeException e) {
            // Only the MimeException's message text is carried over.
            throw new org.w3c.www.mime.h(e.getMessage());
        }
        // Set only when parsing returns normally. An I/O error leaves any earlier result in place.
        result = new ParsedMessage(body[0] != null ? body[0] : "", attachments[0]);
    }

    /**
     * Null until parse has run.
     */
    public ParsedMessage getResult() {
        return result;
    }
}
