/*
 * Turns an Exchange global object id into a text UID. A UID embedded after a vCal-Uid marker is
 * returned as ASCII, and any other id is rendered as upper-case hex. encode returns null for null
 * input.
 */
package com.rentebex.motorola.mail.ui.calendar.recurrence;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The iCalendar UID of an Exchange GlobalObjId: the text after the "vCal-Uid" marker when the id
 * carries one, otherwise the id's bytes in upper-case hex.
 */
public class UidEncoder {
    private static final byte[] MARKER = "vCal-Uid".getBytes(StandardCharsets.US_ASCII);

    public static String encode(byte[] globalObjId) {
        if (globalObjId == null) {
            return null;
        }
        int at = indexOf(globalObjId, MARKER);
        if (at >= 0) {
            // The marker is followed by a 4-byte version, then the zero-terminated UID.
            int start = at + MARKER.length + 4;
            // For example, a marker at index 40 gives start 52, and end then walks to the first
            // zero byte or to the end of the array.
            int end = start;
            while (end < globalObjId.length && globalObjId[end] != 0) {
                end++;
            }
            // When there are no UID bytes after the marker, or the marker sits too near the end,
            // the id falls back to hex.
            if (start < end) {
                return new String(globalObjId, start, end - start, StandardCharsets.US_ASCII);
            }
        }
        StringBuilder hex = new StringBuilder(globalObjId.length * 2);
        for (int i = 0; i < globalObjId.length; i++) {
            // & 0xff keeps negative bytes to two digits: byte -1 gives FF, not FFFFFFFF.
            hex.append(String.format(Locale.US, "%02X", Integer.valueOf(globalObjId[i] & 0xff)));
        }
        return hex.toString();
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        // Plain scan that returns the first match, or -1 when the pattern is longer than the data
        // or absent.
        for (int i = 0; i + pattern.length <= data.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
