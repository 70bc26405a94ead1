/*
 * Holds a single global flag that other WBXML code can change at run time; the class cannot be
 * instantiated.
 */
package com.rentebex.motorola.mail.engine.wbxml;

/**
 * Switches for WBXML debug output.
 */
public final class DebugConfig {
    /** When set, debug lines are also appended to the DebugLog file. */
    public static boolean fileLogging = false;

    private DebugConfig() {
    }
}
