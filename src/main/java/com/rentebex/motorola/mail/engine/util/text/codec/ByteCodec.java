package com.rentebex.motorola.mail.engine.util.text.codec;

import android.util.Base64;

/**
 * Reversible text-safe encoding of bytes (Base64 without line breaks).
 */
public class ByteCodec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
