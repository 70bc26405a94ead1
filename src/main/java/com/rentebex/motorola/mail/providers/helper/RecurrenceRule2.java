/*
 * Parses the recurrence text of one event into arrays of Rule and DateValue objects. The
 * constructor runs parseRules over the RRULE and EXRULE text and parseDates over the RDATE and
 * EXDATE text. Each parser returns null, not an empty array, when it finds nothing usable. Any
 * rule or date that cannot be read clears the shared valid flag, but the readable ones are still
 * kept, so a caller has to check isValid as well as isRecurring. toString gives back only the
 * RRULEs, one per line.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The recurrence of one event: its RRULEs, RDATEs and EXDATEs (and EXRULEs). Rules may be
 * separated by newlines, dates by commas. A rule or date that cannot be read makes the set
 * invalid instead of throwing.
 */
public class RecurrenceRule2 {

    /**
     * One RRULE with its limit: value is the UNTIL text (null = none) and kind the COUNT (0 =
     * none). The expander reads the limit from here, so a caller may lift it in place.
     */
    public static class Rule {
        public RecurrenceRule rule;
        public String value;
        public int kind;

        /**
         * value and kind are copied from the parsed rule once, here, so changing them later leaves
         * the fields of rule itself untouched.
         */
        Rule(RecurrenceRule rule) {
            this.rule = rule;
            this.value = rule.untilString;
            this.kind = rule.count;
        }

        @Override
        public String toString() {
            // Prints the wrapped rule, so a changed value or kind does not show up in this text.
            return rule.toString();
        }
    }

    /**
     * One RDATE or EXDATE in basic format: "yyyyMMdd", "yyyyMMddTHHmmss" or with a trailing Z for UTC.
     */
    public static class DateValue {
        public String value;

        DateValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public Rule[] byRules;
    public DateValue[] dates;
    public DateValue[] exceptionDates;
    Rule[] exceptionRules;
    /**
     * Starts true and is only ever cleared by the two parsers; nothing sets it back, so one bad
     * line marks the whole set invalid.
     */
    private boolean valid = true;

    /**
     * Each argument is parsed on its own; a null or empty argument leaves its array null.
     */
    public RecurrenceRule2(String rrule, String rdate, String exrule, String exdate) {
        byRules = parseRules(rrule);
        dates = parseDates(rdate);
        exceptionRules = parseRules(exrule);
        exceptionDates = parseDates(exdate);
    }

    public boolean isRecurring() {
        // Only RRULEs and RDATEs count, so a set with just EXRULEs or EXDATEs is not recurring.
        return (byRules != null && byRules.length > 0) || (dates != null && dates.length > 0);
    }

    public boolean isValid() {
        return valid;
    }

    private Rule[] parseRules(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // One rule per line. Trimming also removes a trailing carriage return from CRLF text, and
        // blank lines are skipped.
        String[] lines = text.split("\n");
        ArrayList<Rule> list = new ArrayList<Rule>();
        for (String line : lines) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            RecurrenceRule r = new RecurrenceRule();
            try {
                r.parse(line);
                list.add(new Rule(r));
            } catch (IllegalArgumentException e) {
                valid = false;
            }
        }
        // For example, text made only of blank lines gives null here, not an empty array.
        return list.isEmpty() ? null : list.toArray(new Rule[list.size()]);
    }

    private DateValue[] parseDates(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String body = text.trim();
        // a property prefix such as "RDATE;VALUE=DATE:" is dropped
        if (body.regionMatches(true, 0, "RDATE", 0, 5) || body.regionMatches(true, 0, "EXDATE", 0, 6)) {
            body = body.substring(body.indexOf(':') + 1);
        }
        // Commas and newlines both separate dates, so several RDATE lines can be passed together.
        String[] items = body.split("[,\n]");
        ArrayList<DateValue> list = new ArrayList<DateValue>();
        for (String item : items) {
            // ISO forms such as 2024-04-03T07:00:00.000Z are read in basic format
            item = item.trim().replace("-", "").replace(":", "").replaceAll("\\.\\d+", "");
            if (item.length() == 0) {
                continue;
            }
            // Only a date or a date-time with six time digits and an optional Z passes.
            // "20240403T0700" or a value with a "+0200" offset is rejected and marks the set
            // invalid.
            if (!item.matches("\\d{8}(T\\d{6}Z?)?")) {
                valid = false;
                continue;
            }
            list.add(new DateValue(item));
        }
        return list.isEmpty() ? null : list.toArray(new DateValue[list.size()]);
    }

    @Override
    public String toString() {
        // Dates and exception rules are left out of this text.
        StringBuilder s = new StringBuilder();
        if (byRules != null) {
            for (Rule r : byRules) {
                if (s.length() > 0) {
                    s.append('\n');
                }
                s.append(r);
            }
        }
        return s.toString();
    }
}
