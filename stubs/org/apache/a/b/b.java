package org.apache.a.b;

import org.apache.commons.logging.Log;

/** Stand-in for the obfuscated name of commons-logging's Log, with the three levels the code calls. */
public class b {
    private final Log log;

    b(Log log) {
        this.log = log;
    }

    /** debug(Object) */
    public void a(Object message) {
        log.debug(message);
    }

    /** fatal(Object) */
    public void c(Object message) {
        log.fatal(message);
    }

    /** info(Object) */
    public void d(Object message) {
        log.info(message);
    }
}
