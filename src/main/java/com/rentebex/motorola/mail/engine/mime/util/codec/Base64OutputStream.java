/*
 * Wraps the mime4j Base64 encoder with a line length of 0 and adds a static helper that predicts
 * the encoded size.
 */
package com.rentebex.motorola.mail.engine.mime.util.codec;

import java.io.OutputStream;

/**
 * Base64 encoder stream (no line breaks) that also tells the encoded length in advance.
 */
public class Base64OutputStream extends org.apache.james.mime4j.codec.Base64OutputStream {

    public Base64OutputStream(OutputStream out) {
        super(out, 0);
    }

    public static int encodedLength(byte[] data) {
        // Every started group of three bytes becomes four characters with padding. For example, 4
        // bytes give (4+2)/3*4 = 8, and 0 bytes give 0.
        return (data.length + 2) / 3 * 4;
    }
}
