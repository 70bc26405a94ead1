/*
 * IOException carrying its Parser; saveToFile throws it when readByte returns -1.
 */
package com.rentebex.motorola.mail.engine.wbxml;

import java.io.IOException;

public class ParseInterruptedException extends IOException {
    final Parser parser;

    public ParseInterruptedException(Parser parser) {
        super();
        this.parser = parser;
    }
}
