/*
 * Reports the MDM protocol version as the fixed value 7.
 */
package com.rentebex.motorola.mail.mdm;

public final class MdmVersion {
    public static int getProtocolVersion() {
        return 7;
    }
}
