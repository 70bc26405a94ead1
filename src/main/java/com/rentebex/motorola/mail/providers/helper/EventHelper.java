/*
 * Maps recurrence both ways for eas_calendar rows. buildRule assembles an RRULE string from EAS
 * column values, using TimeZoneCodec's frequency, weekday and month tables, and putEasRecurrence
 * parses an RRULE with RecurrenceRule and writes the EAS columns back. CalendarMutations uses both
 * to keep rrule and the EAS columns in step. The round trip is lossy: putEasRecurrence keeps only
 * the first BYMONTHDAY, BYMONTH and position, and buildRule yields null for type 4.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * Converts between an event's EAS recurrence columns (recurrence_type, _occurrences, _interval,
 * _day_of_week, _day_of_month, _week_of_month, _month_of_year, _until) and an RRULE. EAS types:
 * 0 daily, 1 weekly, 2 monthly on a day, 3 monthly on the nth weekday, 5 yearly on a day,
 * 6 yearly on the nth weekday. Weekdays are a mask with 1 = Sunday .. 64 = Saturday; week 5
 * means the last.
 */
public class EventHelper {

    /**
     * The row's rrule column when set, else the RRULE built from its EAS recurrence columns;
     * null for a single event.
     */
    public static String getRecurrenceRule(Cursor c) {
        // A stored rrule is preferred; columns missing from the cursor's projection read as null,
        // so a cursor without the recurrence columns yields null.
        String rrule = getString(c, "rrule");
        if (!TextUtils.isEmpty(rrule)) {
            return rrule;
        }
        return buildRule(getString(c, "recurrence_type"), getString(c, "recurrence_occurrences"),
                getString(c, "recurrence_interval"), getString(c, "recurrence_day_of_week"),
                getString(c, "recurrence_day_of_month"), getString(c, "recurrence_week_of_month"),
                getString(c, "recurrence_month_of_year"), getString(c, "recurrence_until"));
    }

    /**
     * Unlike the cursor form, this ignores any rrule and always builds from the EAS columns.
     */
    static String getRecurrenceRule(ContentValues v) {
        return buildRule(v.getAsString("recurrence_type"), v.getAsString("recurrence_occurrences"),
                v.getAsString("recurrence_interval"), v.getAsString("recurrence_day_of_week"),
                v.getAsString("recurrence_day_of_month"), v.getAsString("recurrence_week_of_month"),
                v.getAsString("recurrence_month_of_year"), v.getAsString("recurrence_until"));
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return (index < 0) ? null : c.getString(index);
    }

    /**
     * Trims before parsing; empty or non-numeric text gives def, so " 3 " gives 3 and "x" gives
     * def.
     */
    private static int toInt(String s, int def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String buildRule(String typeStr, String occurrences, String intervalStr, String dayOfWeekStr,
            String dayOfMonthStr, String weekOfMonthStr, String monthOfYearStr, String until) {
        int type = toInt(typeStr, -1);
        // Unreadable or negative types, type 4 and types past the end of frequencyNames yield
        // null, meaning no recurrence.
        if (type < 0 || type >= TimeZoneCodec.frequencyNames.length || type == 4) {
            return null;
        }
        StringBuilder s = new StringBuilder("FREQ=").append(TimeZoneCodec.frequencyNames[type]);
        // Intervals of 0 or 1 are left out, since an RRULE without INTERVAL repeats every period.
        int interval = toInt(intervalStr, 0);
        if (interval > 1) {
            s.append(";INTERVAL=").append(interval);
        }
        // COUNT appears only when positive; when UNTIL is also set, both are emitted.
        int count = toInt(occurrences, 0);
        if (count > 0) {
            s.append(";COUNT=").append(count);
        }
        if (!TextUtils.isEmpty(until)) {
            // Stripped the same way as parseTime input, so an until value in extended form becomes
            // compact.
            s.append(";UNTIL=").append(until.replace("-", "").replace(":", "").replaceAll("\\.\\d+", ""));
        }
        int dayOfWeek = toInt(dayOfWeekStr, 0);
        int week = toInt(weekOfMonthStr, 0);
        // Monthly and yearly by day (types 2 and 5) use BYMONTHDAY instead of BYDAY. For the
        // nth-weekday types 3 and 6, every listed day gets the week prefix: week 5 becomes -1 and
        // week 0 gives none. So type 3 with mask 4 and week 5 gives BYDAY=-1 followed by
        // weekdayNames[2].
        if (dayOfWeek != 0 && type != 2 && type != 5) {
            String prefix = "";
            if (type == 3 || type == 6) {
                prefix = (week == 5) ? "-1" : (week > 0 ? Integer.toString(week) : "");
            }
            s.append(";BYDAY=");
            boolean first = true;
            // Bit i of the mask selects weekdayNames[i], in bit order; mask 5 gives the names at 0
            // and 2, joined by a comma.
            for (int i = 0; i < 7; i++) {
                if ((dayOfWeek & (1 << i)) != 0) {
                    if (!first) {
                        s.append(',');
                    }
                    s.append(prefix).append(TimeZoneCodec.weekdayNames[i]);
                    first = false;
                }
            }
        }
        int dayOfMonth = toInt(dayOfMonthStr, 0);
        // A day of month of 0 or less is dropped.
        if ((type == 2 || type == 5) && dayOfMonth > 0) {
            s.append(";BYMONTHDAY=").append(dayOfMonth);
        }
        int month = toInt(monthOfYearStr, 0);
        // Months outside 1..12 are dropped; the month indexes monthNumbers directly.
        if ((type == 5 || type == 6) && month > 0 && month <= 12) {
            s.append(";BYMONTH=").append(TimeZoneCodec.monthNumbers[month]);
        }
        return s.toString();
    }

    /**
     * Writes the EAS recurrence columns for rrule (all null when rrule is empty or unreadable).
     */
    static void putEasRecurrence(ContentValues values, String rrule) {
        String[] columns = new String[] {
            "recurrence_type", "recurrence_occurrences", "recurrence_interval",
            "recurrence_day_of_week", "recurrence_day_of_month", "recurrence_week_of_month",
            "recurrence_month_of_year", "recurrence_until"
        };
        // Every column is nulled first, so an update replaces all stored EAS values and any early
        // return leaves them null.
        for (String column : columns) {
            values.putNull(column);
        }
        if (TextUtils.isEmpty(rrule)) {
            return;
        }
        RecurrenceRule rule = new RecurrenceRule();
        try {
            // Only the first line is parsed, so lines after the rule are ignored; a parse error
            // leaves every column null.
            rule.parse(rrule.split("\n")[0]);
        } catch (IllegalArgumentException e) {
            return;
        }
        boolean hasByDay = rule.byDay != null && rule.byDay.length > 0;
        // The rule counts as nth-weekday only with a BYDAY list and a nonzero first byPosition
        // entry.
        boolean nth = hasByDay && rule.byPosition != null && rule.byPosition[0] != 0;
        int type;
        // The parser's frequency codes 4 to 7 map to EAS types 0, 1, 2 or 3, and 5 or 6; any other
        // frequency returns with all columns null.
        switch (rule.frequency) {
            case 4:
                type = 0;
                break;
            case 5:
                type = 1;
                break;
            case 6:
                type = nth ? 3 : 2;
                break;
            case 7:
                type = nth ? 6 : 5;
                break;
            default:
                return;
        }
        values.put("recurrence_type", Integer.valueOf(type));
        if (rule.count > 0) {
            values.put("recurrence_occurrences", Integer.valueOf(rule.count));
        }
        // a rule without INTERVAL repeats every period
        values.put("recurrence_interval", Integer.valueOf(rule.interval > 0 ? rule.interval : 1));
        if (hasByDay) {
            int mask = 0;
            for (int code : rule.byDay) {
                // timeWeekDay turns each parsed day into its bit position; a repeated day sets the
                // same bit again.
                mask |= 1 << RecurrenceRule.timeWeekDay(code);
            }
            values.put("recurrence_day_of_week", Integer.valueOf(mask));
            if (nth) {
                int pos = rule.byPosition[0];
                // Any negative position, not only -1, becomes week 5; positive positions are kept
                // as given.
                values.put("recurrence_week_of_month", Integer.valueOf(pos < 0 ? 5 : pos));
            }
        }
        // Only the first BYMONTHDAY value and the first BYMONTH value are kept.
        if (rule.byMonthDay != null && rule.byMonthDay.length > 0) {
            values.put("recurrence_day_of_month", Integer.valueOf(rule.byMonthDay[0]));
        }
        if (rule.byMonth != null && rule.byMonth.length > 0) {
            values.put("recurrence_month_of_year", Integer.valueOf(rule.byMonth[0]));
        }
        if (!TextUtils.isEmpty(rule.untilString)) {
            // The until text is stored as parsed, without the compacting that buildRule applies.
            values.put("recurrence_until", rule.untilString);
        }
    }
}
