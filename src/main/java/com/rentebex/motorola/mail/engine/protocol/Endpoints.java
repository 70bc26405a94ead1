/*
 * Holds the ActiveSync endpoint path as constants; the class cannot be instantiated.
 */
package com.rentebex.motorola.mail.engine.protocol;

/**
 * The server path of the ActiveSync endpoint. Requests are posted to it on the account's host.
 */
public final class Endpoints {
    public static final String SERVER_PATH = "/Microsoft-Server-ActiveSync";
    /**
     * Holds only the path, with no host, and is equal to SERVER_PATH.
     */
    public static final String SERVER_URL = SERVER_PATH;

    private Endpoints() {
    }
}
