/*
 * Copies one stream into another in 8 KB chunks until the input ends, then flushes; the caller
 * closes both.
 */
package com.rentebex.motorola.mail.engine.provision;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamUtils {
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // A read may fill less than the whole buffer, so only the n bytes it returned are written
        // each time.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
