package org.apache.james.mime4j.util;

import java.nio.charset.Charset;

/** Stand-in for the obfuscated name of mime4j's CharsetUtil: the Java name of a MIME charset name. */
public final class b {

    private b() {
    }

    /** CharsetUtil.toJavaCharset(String): the Java charset name, or the given name when Java has no such charset. */
    public static String b(String mimeCharset) {
        Charset charset = CharsetUtil.lookup(mimeCharset);
        return charset != null ? charset.name() : mimeCharset;
    }
}
