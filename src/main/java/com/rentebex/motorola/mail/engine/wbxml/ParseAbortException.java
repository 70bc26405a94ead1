/*
 * An IOException that keeps a reference to the Parser that raised it.
 */
package com.rentebex.motorola.mail.engine.wbxml;

import java.io.IOException;

public class ParseAbortException extends IOException {
    final Parser parser;

    public ParseAbortException(Parser parser) {
        super();
        this.parser = parser;
    }
}
