/*
 * Parses a duration string into a sign and per-unit counts, then turns them into a signed
 * millisecond length that endMillis and addDuration add to a start time. parse must run first. It
 * resets every field, and when it throws, the units read before the error stay set.
 */
package com.rentebex.motorola.mail.providers.helper;

/**
 * An RFC 2445 duration such as "P1W", "+P2D", "-PT15M" or "P5400S". Months and years are not
 * part of the format; M always means minutes.
 */
public class DurationHelper {
    public int sign = 1;
    public int weeks;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;

    public DurationHelper() {
    }

    public void parse(String str) throws RecurrenceException {
        sign = 1;
        weeks = 0;
        days = 0;
        hours = 0;
        minutes = 0;
        seconds = 0;
        if (str == null) {
            throw new RecurrenceException("Duration is null");
        }
        int len = str.length();
        int index = 0;
        if (len < 1) {
            throw new RecurrenceException("Duration is empty");
        }
        char c = str.charAt(0);
        if (c == '-') {
            sign = -1;
            index++;
        } else if (c == '+') {
            index++;
        }
        if (index >= len || str.charAt(index) != 'P') {
            throw new RecurrenceException("Duration.parse(str='" + str + "') expected 'P' at index=" + index);
        }
        index++;
        int n = 0;
        boolean hasDigits = false;
        for (; index < len; index++) {
            c = str.charAt(index);
            if (c >= '0' && c <= '9') {
                // Digits accumulate into n until a unit letter consumes them, so "P15M" gives n =
                // 15 at the M.
                n = n * 10 + (c - '0');
                hasDigits = true;
                continue;
            }
            // T is skipped wherever it appears, so "PT15M" and "P15M" both mean 15 minutes.
            if (c == 'T') {
                continue;
            }
            // A unit letter with no number before it fails, as in "PD".
            if (!hasDigits) {
                throw new RecurrenceException("Duration.parse(str='" + str + "') missing number before '" + c + "'");
            }
            switch (c) {
                case 'W':
                    weeks = n;
                    break;
                case 'D':
                    days = n;
                    break;
                case 'H':
                    hours = n;
                    break;
                case 'M':
                    minutes = n;
                    break;
                case 'S':
                    seconds = n;
                    break;
                default:
                    throw new RecurrenceException("Duration.parse(str='" + str + "') unexpected char '" + c + "' at index=" + index);
            }
            // A repeated unit overwrites the earlier one: "P1D2D" gives 2 days.
            n = 0;
            hasDigits = false;
        }
        // A trailing number with no unit fails, as in "P5", while a bare "P" parses to zero.
        if (hasDigits) {
            throw new RecurrenceException("Duration.parse(str='" + str + "') number without unit");
        }
    }

    public void setDuration(String str) throws RecurrenceException {
        parse(str);
    }

    public long toMillis() {
        // Example: "-PT15M" gives -1000 x 900 = -900000 ms, and "P1W" gives 604800000 ms.
        long factor = 1000L * sign;
        return factor * ((7L * 24 * 60 * 60 * weeks)
                + (24L * 60 * 60 * days)
                + (60L * 60 * hours)
                + (60L * minutes)
                + seconds);
    }

    public long getMillis() {
        return toMillis();
    }

    public long addDuration(long millis) {
        return millis + toMillis();
    }

    public long endMillis(long begin) {
        return begin + toMillis();
    }
}
