package org.apache.a.a.b;

import org.apache.commons.codec.binary.Base64;

/** Stand-in for the obfuscated name of commons-codec's Base64. */
public final class b {

    private b() {
    }

    /** Base64.encodeBase64(byte[]) */
    public static byte[] a(byte[] data) {
        return Base64.encodeBase64(data);
    }

    /** Base64.decodeBase64(byte[]) */
    public static byte[] d(byte[] data) {
        return Base64.decodeBase64(data);
    }
}
