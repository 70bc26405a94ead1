/*
 * Decodes the encoded zone text once, in the constructor, into a byte array of at least 172 bytes.
 * Every getter then reads fixed positions of that array through TimeZoneCodec: the two names, the
 * bias, the two transition rules and the daylight bias. ruleLine and onset turn a transition rule
 * into the RRULE and DTSTART text of a VTIMEZONE part. toTimeZone alone works from the original
 * text instead of the bytes.
 */
package com.rentebex.motorola.mail.providers.helper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the Base64 EAS time zone blob (172 bytes: bias, standard name and date, standard bias,
 * daylight name and date, daylight bias) and gives the VTIMEZONE pieces of it. Offsets are in
 * minutes east of UTC.
 */
public class TimeZoneInfo {
    private final String encoded;
    private final byte[] raw;

    /**
     * Null, undecodable and short input all end up as a zero-filled 172-byte array, so the
     * fixed-position reads below never run past its end.
     */
    public TimeZoneInfo(String encoded) {
        this.encoded = encoded;
        byte[] bytes = null;
        if (encoded != null) {
            try {
                // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which
                // is caught below.
                bytes = android.util.Base64.decode(encoded, 0);
            } catch (IllegalArgumentException e) {
                bytes = null;
            }
        }
        if (bytes == null || bytes.length < 172) {
            // The decoded bytes go at the front, and the rest stays zero. Input longer than 172
            // bytes is kept whole.
            byte[] padded = new byte[172];
            if (bytes != null) {
                System.arraycopy(bytes, 0, padded, 0, bytes.length);
            }
            bytes = padded;
        }
        this.raw = bytes;
    }

    public TimeZone toTimeZone() {
        // Only a null text falls back to the device zone; any other text, even one that did not
        // decode, goes to decodeZone.
        return (encoded == null) ? TimeZone.getDefault() : TimeZoneCodec.decodeZone(encoded);
    }

    public TimeZone getTimeZone() {
        return toTimeZone();
    }

    public String getName() {
        return readName(4);
    }

    public String getDaylightName() {
        return readName(88);
    }

    /** Standard offset from UTC in minutes. */
    public int getOffset() {
        // The stored value is negated to give minutes east of UTC. For example, a stored -60 gives
        // an offset of 60.
        return -TimeZoneCodec.readInt(raw, 0);
    }

    /** Extra offset of daylight time in minutes; 0 without daylight time. */
    public int getDaylightDelta() {
        // Without a daylight rule the delta is 0, even if the daylight bias bytes are not zero.
        if (TimeZoneCodec.readRule(raw, 152) == null) {
            return 0;
        }
        return -TimeZoneCodec.readInt(raw, 168);
    }

    /** RRULE line of the change to standard time, or null without one. */
    public String getStandardRule() {
        return ruleLine(TimeZoneCodec.readRule(raw, 68));
    }

    /** RRULE line of the change to daylight time, or null without one. */
    public String getDaylightRule() {
        return ruleLine(TimeZoneCodec.readRule(raw, 152));
    }

    /** DTSTART value of the change to standard time. */
    public String getStandardStart() {
        return onset(TimeZoneCodec.readRule(raw, 68));
    }

    /** DTSTART value of the change to daylight time. */
    public String getDaylightStart() {
        return onset(TimeZoneCodec.readRule(raw, 152));
    }

    private String readName(int o) {
        StringBuilder s = new StringBuilder();
        // At most 32 UTF-16 units (64 bytes), stopping at the first zero unit. Starting at 4, the
        // standard name ends before the rule read at 68.
        for (int i = 0; i < 32; i++) {
            char c = (char) TimeZoneCodec.readShort(raw, o + i * 2);
            if (c == 0) {
                break;
            }
            s.append(c);
        }
        return s.toString();
    }

    private static String ruleLine(TransitionRule rule) {
        if (rule == null) {
            return null;
        }
        // The stored month is zero-based, hence +1, and dayOfWeek is 1-based, hence -1 for the
        // array. For example, month 9, week 5 and dayOfWeek 1 give "BYMONTH=10;BYDAY=5" followed
        // by weekdayNames[0].
        return "RRULE:FREQ=YEARLY;BYMONTH=" + (rule.month + 1) + ";BYDAY="
                + rule.weekOfMonth + TimeZoneCodec.weekdayNames[rule.dayOfWeek - 1];
    }

    /**
     * The first change of 1970 in local time, e.g. "19701025T030000"; "19700101T000000" without a rule.
     */
    private static String onset(TransitionRule rule) {
        if (rule == null) {
            return "19700101T000000";
        }
        // A UTC calendar keeps the wall-clock hour and minute from being shifted by the device
        // zone, and clear() leaves seconds and milliseconds at zero.
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(Calendar.YEAR, 1970);
        c.set(Calendar.MONTH, rule.month);
        c.set(Calendar.DAY_OF_WEEK, rule.dayOfWeek);
        c.set(Calendar.DAY_OF_WEEK_IN_MONTH, rule.weekOfMonth);
        c.set(Calendar.HOUR_OF_DAY, rule.hourOfDay);
        c.set(Calendar.MINUTE, rule.minuteOfHour);
        // Seconds are always written as 00; the month is put back to 1-based.
        return String.format(Locale.US, "%04d%02d%02dT%02d%02d00", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }
}
