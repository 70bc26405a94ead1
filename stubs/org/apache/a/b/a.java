package org.apache.a.b;

import org.apache.commons.logging.LogFactory;

/** Stand-in for the obfuscated name of commons-logging's LogFactory. */
public final class a {

    private a() {
    }

    /** LogFactory.getLog(Class) */
    public static b a(Class<?> clazz) {
        return new b(LogFactory.getLog(clazz));
    }
}
