package org.apache.james.mime4j.b;

import java.io.InputStream;

import org.apache.james.mime4j.codec.Base64InputStream;

/** Stand-in for the obfuscated name of mime4j's Base64InputStream. */
public class d extends Base64InputStream {

    public d(InputStream in) {
        super(in);
    }
}
