package org.apache.james.mime4j.b;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/** Stand-in for the obfuscated name of mime4j's decoder utility: base64 text to bytes. */
public final class a {

    private a() {
    }

    /** decodeBase64(String) */
    public static byte[] b(String base64) {
        return Base64.decodeBase64(base64.getBytes(StandardCharsets.US_ASCII));
    }
}
