/*
 * Builds a mail message in memory from headers set through its setters and from a TextBody or
 * MultiPart body, then streams it out with writeTo. Header text goes through encodeWord, so
 * non-ASCII names and subjects become encoded words. Body content goes out as base64 in
 * 76-character CRLF lines, and BodyPart and MultiPart reuse writeLine and writeBase64 so every
 * part is written the same way.
 */
package com.rentebex.motorola.mail.mime;

import android.util.Base64;

import com.rentebex.motorola.mail.Address;
import com.rentebex.motorola.mail.RecipientType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Writes an RFC 822 message: the headers, then a text or multipart body. A writer made with
 * bodyOnly writes only the body entity (its content headers and content), for S/MIME wrapping.
 */
public class MessageWriter {
    private final boolean bodyOnly;
    /**
     * Insertion order decides the order of headers in the output; setting the same name again
     * keeps its first position and takes the latest value.
     */
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * Holds a TextBody, a MultiPart or null, and writeTo chooses its output by the runtime type.
     */
    private Object body;

    public MessageWriter() {
        this(false);
    }

    public MessageWriter(boolean bodyOnly) {
        this.bodyOnly = bodyOnly;
    }

    public void setFrom(Address from) {
        headers.put("From", encodeAddress(from));
    }

    /**
     * An empty list removes the header.
     */
    public void setRecipients(RecipientType type, Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            // Passing null or an empty array clears any earlier list for that recipient type.
            headers.remove(type.getHeader());
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Address a : addresses) {
            // Addresses are separated by a comma and a space on one header line, with no folding.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(encodeAddress(a));
        }
        headers.put(type.getHeader(), sb.toString());
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setSubject(String subject) {
        // A null subject is written as an empty Subject header.
        headers.put("Subject", encodeWord(subject != null ? subject : ""));
    }

    public void setSentDate(Date date) {
        // Locale.US keeps the day and month names in English whatever the device locale is, and Z
        // writes the zone offset, such as +0100.
        headers.put("Date", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(date));
    }

    public void setBody(TextBody body) {
        this.body = body;
    }

    public void setBody(MultiPart body) {
        this.body = body;
    }

    public void writeTo(OutputStream out) throws IOException {
        // The Content-Type lines below are written in both modes, so bodyOnly output starts with
        // them.
        if (!bodyOnly) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                writeLine(out, e.getKey() + ": " + e.getValue());
            }
        }
        if (body instanceof MultiPart) {
            MultiPart multipart = (MultiPart) body;
            // The boundary is quoted because it contains '=', which an unquoted MIME parameter
            // value cannot hold.
            writeLine(out, "Content-Type: multipart/mixed; boundary=\"" + multipart.boundary + "\"");
            writeLine(out, "");
            multipart.writeTo(out);
        } else if (body instanceof TextBody) {
            writeLine(out, "Content-Type: text/plain; charset=UTF-8");
            writeLine(out, "Content-Transfer-Encoding: base64");
            writeLine(out, "");
            writeBase64(out, ((TextBody) body).text.getBytes("UTF-8"));
        } else {
            // With no body set, the headers end with a blank line and the message has no content.
            writeLine(out, "");
        }
    }

    /**
     * A name with non-ASCII characters becomes an RFC 2047 encoded word.
     */
    public static String encodeFileName(String name) {
        return encodeWord(name != null ? name : "");
    }

    static String encodeWord(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Any character below 32 (a tab or newline as well) or above 126 turns the whole
            // string into one base64 encoded word; plain printable ASCII is returned as it is.
            if (text.charAt(i) > 126 || text.charAt(i) < 32) {
                try {
                    return "=?UTF-8?B?" + Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP) + "?=";
                } catch (java.io.UnsupportedEncodingException e) {
                    // Every Java platform supports UTF-8, so this path is not expected to run.
                    throw new IllegalStateException(e);
                }
            }
        }
        return text;
    }

    private static String encodeAddress(Address a) {
        // With no display name, only the bare address is written.
        if (a.getPersonal() == null || a.getPersonal().length() == 0) {
            return a.getAddress();
        }
        return "\"" + encodeWord(a.getPersonal()) + "\" <" + a.getAddress() + ">";
    }

    static void writeLine(OutputStream out, String line) throws IOException {
        // Lines end in CRLF, as mail requires, whatever the platform's line separator is.
        out.write(line.getBytes("UTF-8"));
        out.write('\r');
        out.write('\n');
    }

    static void writeBase64(OutputStream out, byte[] data) throws IOException {
        // Base64.CRLF wraps the output at 76 characters with CRLF line endings.
        out.write(Base64.encode(data, Base64.CRLF));
    }

    static void writeBase64(OutputStream out, InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // 57 input bytes fill exactly one 76-character base64 line, and the buffer holds 64 of
        // these groups.
        byte[] chunk = new byte[57 * 64];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
            if (buffer.size() >= 57 * 64) {
                byte[] all = buffer.toByteArray();
                // Only whole 57-byte groups are encoded, so every line is full and '=' padding can
                // appear only at the very end. For example, reads of 1000 and 3648 bytes fill 4648
                // bytes; 4648 % 57 = 31, so 4617 bytes are encoded and 31 carry over to the next
                // round.
                int whole = all.length - all.length % 57;
                out.write(Base64.encode(all, 0, whole, Base64.CRLF));
                buffer.reset();
                buffer.write(all, whole, all.length - whole);
            }
        }
        // The leftover bytes, fewer than 57 * 64, are encoded last, and that is the only place
        // padding appears.
        if (buffer.size() > 0) {
            out.write(Base64.encode(buffer.toByteArray(), Base64.CRLF));
        }
    }
}
