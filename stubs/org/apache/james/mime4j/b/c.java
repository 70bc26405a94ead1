package org.apache.james.mime4j.b;

import java.io.InputStream;

import org.apache.james.mime4j.codec.QuotedPrintableInputStream;

/** Stand-in for the obfuscated name of mime4j's QuotedPrintableInputStream. */
public class c extends QuotedPrintableInputStream {

    public c(InputStream in) {
        super(in);
    }
}
