package org.apache.a.c;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/** Stand-in for the obfuscated name of commons-io's IOUtils. */
public final class a {

    private a() {
    }

    /** IOUtils.copy(Reader, OutputStream) */
    public static void a(Reader reader, OutputStream out) throws IOException {
        IOUtils.copy(reader, out, Charset.defaultCharset());
    }

    /** IOUtils.copy(InputStream, OutputStream) */
    public static int a(InputStream in, OutputStream out) throws IOException {
        return IOUtils.copy(in, out);
    }

    /** IOUtils.toString(InputStream) */
    public static String b(InputStream in) throws IOException {
        return IOUtils.toString(in, StandardCharsets.UTF_8);
    }
}
