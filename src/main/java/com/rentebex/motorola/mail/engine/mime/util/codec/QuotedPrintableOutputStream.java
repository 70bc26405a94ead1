/*
 * Wraps the mime4j quoted-printable encoder and adds encodedLength, which counts the output bytes
 * without encoding anything.
 */
package com.rentebex.motorola.mail.engine.mime.util.codec;

import java.io.OutputStream;

/**
 * Quoted-printable encoder stream that also tells the encoded length in advance.
 */
public class QuotedPrintableOutputStream extends org.apache.james.mime4j.codec.QuotedPrintableOutputStream {

    public QuotedPrintableOutputStream(OutputStream out, boolean binary) {
        super(out, binary);
    }

    /**
     * Printable ASCII other than '=' stays one byte (and, in binary mode, so do CR and LF); every
     * other byte becomes a three-character escape.
     */
    public static int encodedLength(byte[] data, boolean binary) {
        int length = 0;
        for (byte b : data) {
            // Masking turns the signed byte into 0 to 255, so bytes above 127 fall into the
            // three-character branch.
            int c = b & 0xff;
            // Space and tab count as one byte. CR and LF count as one byte only when binary is
            // false; with binary true, they take the escape branch.
            if ((c >= 33 && c <= 126 && c != '=') || c == ' ' || c == '\t'
                    || (!binary && (c == '\r' || c == '\n'))) {
                length++;
            } else {
                // For example, "a=b" counts 1 + 3 + 1 = 5.
                length += 3;
            }
        }
        return length;
    }
}
