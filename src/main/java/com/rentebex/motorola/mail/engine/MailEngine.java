/*
 * Process-wide singleton created when the class loads; the private constructor prevents other
 * instances.
 */
package com.rentebex.motorola.mail.engine;

/**
 * The mail engine that message parsers are created with. The process holds one shared instance,
 * reached through getDefault().
 */
public final class MailEngine {
    private static final MailEngine DEFAULT = new MailEngine();

    private MailEngine() {
    }

    public static MailEngine getDefault() {
        return DEFAULT;
    }
}
