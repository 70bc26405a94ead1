/*
 * Turns a TimeZone into the encoded zone text by handing it to TimeZoneCodec.encodeZone, keeping
 * no state.
 */
package com.rentebex.motorola.mail.providers.helper;

import java.util.TimeZone;

/**
 * Formats a zone as the Base64 EAS time zone blob stored in the timezone column.
 */
public class TimeZoneFormatter {

    public String format(TimeZone tz) {
        return TimeZoneCodec.encodeZone(tz);
    }
}
