/*
 * Holds one recurrence rule as fields, reads it from RRULE text with parse, and writes it back
 * with toString. Weekdays are stored as one-bit codes so several days can be ORed into a mask.
 * Static helpers convert between these codes, Time weekdays (0 = Sunday) and Calendar weekdays (1
 * = Sunday). The flag fields are set at the end of parse or by the time zone constructors, while
 * RecurrenceExpander reads frequency, interval, the BY lists and weekStart.
 */
package com.rentebex.motorola.mail.providers.helper;

import java.util.ArrayList;

/**
 * One RFC 2445 RRULE. frequency is 1 SECONDLY .. 4 DAILY, 5 WEEKLY, 6 MONTHLY, 7 YEARLY (0 = none).
 * byDay holds weekday codes (SU..SA below) and byPosition the matching ordinal (0 = every,
 * -1 = last). The (month, monthDay) and (month, dayOfWeek, weekOfMonth) constructors build the
 * yearly rules of a time zone change: type 0 is by month day, type 1 by weekday of the month.
 */
public class RecurrenceRule {
    /**
     * Each code is SU shifted left by its Time weekday, so every code is a distinct single bit
     * that timeWeekDay can map back.
     */
    public static final int SU = 0x10000;
    public static final int MO = 0x20000;
    public static final int TU = 0x40000;
    public static final int WE = 0x80000;
    public static final int TH = 0x100000;
    public static final int FR = 0x200000;
    public static final int SA = 0x400000;

    /**
     * Indexed by frequency. Slot 0 is null because 0 means no frequency, so loops over the names
     * start at 1.
     */
    static final String[] frequencyNames = new String[] {
        null, "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"
    };

    /**
     * Indexed by Time weekday, which is Calendar weekday - 1.
     */
    static final String[] dayNames = new String[] {
        "SU", "MO", "TU", "WE", "TH", "FR", "SA"
    };

    /**
     * interval and count stay 0 when not given. byDay and byPosition are parallel arrays of equal
     * length after parse, and byMonthDay may hold negative days counted from the month end.
     */
    public int frequency;
    public int interval;
    public int count;
    public String untilString;
    public int[] byDay;
    public int[] byPosition;
    public int[] byMonthDay;
    public int[] byMonth;
    public String weekStart;

    /** Month (1-12) of a time zone rule. */
    public int month;
    /** Calendar day of week (1 = Sunday) of a type 1 time zone rule. */
    public int dayOfWeek;
    /** Week in the month (-1 = last) of a type 1 time zone rule. */
    public int weekOfMonth;
    /** 1 when the monthly or yearly rule is by day of month, 0 when by weekday. */
    public int monthDayMode;
    /** 1 when the rule has a single weekday entry. */
    public int simpleFlag;
    /** 1 when a yearly rule names its month. */
    public int yearlyFlag;
    /** 0 for a time zone rule by month day, 1 for one by weekday of the month. */
    public int type;

    public RecurrenceRule() {
    }

    /**
     * Every year on a fixed month and day: (10, 1) prints as FREQ=YEARLY;BYMONTHDAY=1;BYMONTH=10.
     */
    public RecurrenceRule(int month, int monthDay) {
        this.frequency = 7;
        this.interval = 1;
        this.month = month;
        this.byMonth = new int[] { month };
        this.byMonthDay = new int[] { monthDay };
        this.monthDayMode = 1;
        this.yearlyFlag = 1;
        this.type = 0;
    }

    /**
     * dayOfWeek is Calendar style, so -1 makes it a Time weekday for weekdayCode. (3, 1, -1)
     * prints as FREQ=YEARLY;BYDAY=-1SU;BYMONTH=3, the last Sunday of March.
     */
    public RecurrenceRule(int month, int dayOfWeek, int weekOfMonth) {
        this.frequency = 7;
        this.interval = 1;
        this.month = month;
        this.dayOfWeek = dayOfWeek;
        this.weekOfMonth = weekOfMonth;
        this.byMonth = new int[] { month };
        this.byDay = new int[] { weekdayCode(dayOfWeek - 1) };
        this.byPosition = new int[] { weekOfMonth };
        this.simpleFlag = 1;
        this.yearlyFlag = 1;
        this.type = 1;
    }

    /**
     * Weekday code of a Time weekday (0 = Sunday .. 6 = Saturday).
     */
    public static int weekdayCode(int timeWeekDay) {
        // Out-of-range input throws rather than yielding a code that timeWeekDay would reject.
        if (timeWeekDay < 0 || timeWeekDay > 6) {
            throw new IllegalArgumentException("bad weekday: " + timeWeekDay);
        }
        return SU << timeWeekDay;
    }

    /**
     * Time weekday (0 = Sunday) of a weekday code.
     */
    public static int timeWeekDay(int code) {
        // Only an exact single-bit code maps back; a combined mask such as MO|TU throws.
        for (int i = 0; i < 7; i++) {
            if ((SU << i) == code) {
                return i;
            }
        }
        throw new IllegalArgumentException("bad weekday code: " + code);
    }

    /**
     * WKST name of a Calendar first day of week (1 = Sunday .. 7 = Saturday).
     */
    public static String weekStartName(int firstDayOfWeek) {
        if (firstDayOfWeek < 1 || firstDayOfWeek > 7) {
            return "SU";
        }
        return dayNames[firstDayOfWeek - 1];
    }

    /**
     * True for a monthly rule on one weekday with an ordinal, e.g. the second Tuesday.
     */
    public boolean isNthWeekday() {
        // A nonzero ordinal is required, so BYDAY=2TU qualifies while BYDAY=TU (every Tuesday)
        // does not.
        return frequency == 6 && byDay != null && byDay.length == 1
                && byPosition != null && byPosition.length == 1 && byPosition[0] != 0
                && (byMonthDay == null || byMonthDay.length == 0);
    }

    /**
     * True when the rule falls on Monday to Friday and no other day.
     */
    public boolean isEveryWeekday() {
        if (byDay == null || byDay.length != 5) {
            return false;
        }
        int mask = 0;
        for (int i = 0; i < byDay.length; i++) {
            // Any ordinal, such as 1MO, disqualifies the rule. With exactly five entries, the OR
            // equals the Monday-to-Friday mask only if they are those five days.
            if (byPosition != null && i < byPosition.length && byPosition[i] != 0) {
                return false;
            }
            mask |= byDay[i];
        }
        return mask == (MO | TU | WE | TH | FR);
    }

    /**
     * Clears the RRULE fields and flags first so a reused instance keeps nothing from an earlier
     * rule; month, dayOfWeek, weekOfMonth and type are not cleared. Throws
     * IllegalArgumentException for null, a part with no name, an unknown FREQ or weekday, a bad
     * number, or a rule without FREQ. Unknown part names are ignored.
     */
    public void parse(String rule) {
        frequency = 0;
        interval = 0;
        count = 0;
        untilString = null;
        byDay = null;
        byPosition = null;
        byMonthDay = null;
        byMonth = null;
        weekStart = null;
        monthDayMode = 0;
        simpleFlag = 0;
        yearlyFlag = 0;
        if (rule == null) {
            throw new IllegalArgumentException("rule is null");
        }
        String str = rule.trim();
        // The RRULE: prefix is optional and matched ignoring case. Names are upper-cased and FREQ
        // values compared ignoring case, so freq=weekly parses.
        if (str.regionMatches(true, 0, "RRULE:", 0, 6)) {
            str = str.substring(6);
        }
        String[] parts = str.split(";");
        for (String part : parts) {
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            // eq is 0 for an empty name or -1 when '=' is missing, and both reject the part. An
            // empty part from ";;" is skipped just above.
            if (eq <= 0) {
                throw new IllegalArgumentException("bad rule part: " + part);
            }
            String name = part.substring(0, eq).toUpperCase();
            String value = part.substring(eq + 1);
            if ("FREQ".equals(name)) {
                frequency = 0;
                for (int i = 1; i < frequencyNames.length; i++) {
                    if (frequencyNames[i].equalsIgnoreCase(value)) {
                        frequency = i;
                    }
                }
                if (frequency == 0) {
                    throw new IllegalArgumentException("bad FREQ: " + value);
                }
            } else if ("UNTIL".equals(name)) {
                untilString = value;
            } else if ("COUNT".equals(name)) {
                count = parseInt(value);
            } else if ("INTERVAL".equals(name)) {
                interval = parseInt(value);
            } else if ("BYDAY".equals(name)) {
                // Each entry is an optional signed ordinal followed by a two-letter day. -1FR
                // gives byDay FR with byPosition -1, +2MO gives position 2, and TU gives position
                // 0.
                String[] days = value.split(",");
                byDay = new int[days.length];
                byPosition = new int[days.length];
                for (int i = 0; i < days.length; i++) {
                    String d = days[i].trim();
                    if (d.length() < 2) {
                        throw new IllegalArgumentException("bad BYDAY: " + value);
                    }
                    String dayName = d.substring(d.length() - 2).toUpperCase();
                    byDay[i] = weekdayCode(dayIndex(dayName));
                    String num = d.substring(0, d.length() - 2);
                    byPosition[i] = (num.length() == 0) ? 0 : parseInt(num);
                }
            } else if ("BYMONTHDAY".equals(name)) {
                byMonthDay = parseList(value);
            } else if ("BYMONTH".equals(name)) {
                byMonth = parseList(value);
            } else if ("WKST".equals(name)) {
                // The name is checked before it is stored, so an unknown WKST throws and weekStart
                // always holds a known name.
                dayIndex(value.toUpperCase());
                weekStart = value.toUpperCase();
            }
            // BYSECOND, BYMINUTE, BYHOUR, BYYEARDAY, BYWEEKNO and BYSETPOS are not used here
        }
        if (frequency == 0) {
            throw new IllegalArgumentException("rule has no FREQ: " + rule);
        }
        // Derived flags: simpleFlag for a single BYDAY entry, monthDayMode when BYMONTHDAY is
        // given, and yearlyFlag plus month from the first BYMONTH value, whatever the frequency.
        if (byDay != null && byDay.length == 1) {
            simpleFlag = 1;
        }
        if (byMonthDay != null && byMonthDay.length > 0) {
            monthDayMode = 1;
        }
        if (byMonth != null && byMonth.length > 0) {
            yearlyFlag = 1;
            month = byMonth[0];
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("FREQ=");
        // INTERVAL is written only above 1 and COUNT only when nonzero, and parts come in a fixed
        // order, so parse then toString can reorder or drop default parts of the input text.
        s.append(frequency > 0 && frequency < frequencyNames.length ? frequencyNames[frequency] : "");
        if (!android.text.TextUtils.isEmpty(untilString)) {
            s.append(";UNTIL=").append(untilString);
        }
        if (count != 0) {
            s.append(";COUNT=").append(count);
        }
        if (interval > 1) {
            s.append(";INTERVAL=").append(interval);
        }
        if (weekStart != null) {
            s.append(";WKST=").append(weekStart);
        }
        if (byDay != null && byDay.length > 0) {
            s.append(";BYDAY=");
            for (int i = 0; i < byDay.length; i++) {
                if (i > 0) {
                    s.append(',');
                }
                // A missing ordinal counts as 0 and is not printed, so TU and 0TU print the same.
                int pos = (byPosition != null && i < byPosition.length) ? byPosition[i] : 0;
                if (pos != 0) {
                    s.append(pos);
                }
                s.append(dayNames[timeWeekDay(byDay[i])]);
            }
        }
        appendList(s, ";BYMONTHDAY=", byMonthDay);
        appendList(s, ";BYMONTH=", byMonth);
        return s.toString();
    }

    private static void appendList(StringBuilder s, String label, int[] values) {
        if (values != null && values.length > 0) {
            s.append(label);
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    s.append(',');
                }
                s.append(values[i]);
            }
        }
    }

    /**
     * The match is exact and case-sensitive; parse upper-cases names before calling this.
     */
    static int dayIndex(String name) {
        for (int i = 0; i < dayNames.length; i++) {
            if (dayNames[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("bad weekday: " + name);
    }

    private static int parseInt(String value) {
        try {
            String v = value.trim();
            // A leading + is removed first. NumberFormatException becomes
            // IllegalArgumentException, so parse fails with a single exception type.
            if (v.startsWith("+")) {
                v = v.substring(1);
            }
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad number: " + value);
        }
    }

    private static int[] parseList(String value) {
        // Blank items are skipped, so "1,,15" gives {1, 15}. An empty value gives an empty array,
        // which the length checks in both classes treat as absent.
        String[] items = value.split(",");
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (String item : items) {
            if (item.trim().length() > 0) {
                list.add(Integer.valueOf(parseInt(item)));
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i).intValue();
        }
        return result;
    }
}
