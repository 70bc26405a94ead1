/*
 * Turns a recurrence of rules, extra dates, excluded dates and exclusion rules into sorted
 * occurrence times in millis. Every public entry point goes through collect. collect expands each
 * rule with expandRule into a sorted set, adds the extra dates, then drops excluded instants,
 * excluded whole days and exclusion-rule times, stopping at a limit. expandRule walks one period
 * at a time from the series start. Sub-daily rules step an instant directly, while daily and
 * longer rules step an anchor date and ask dayCandidates for the dates in each period. Date
 * arithmetic on local fields uses UTC calendars, and only the final dates are turned into instants
 * in the given zone.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Expands a RecurrenceRule2 into occurrence start times. The dtstart Time carries the local
 * fields (year, month, monthDay, hour, minute, second) of the series start in the given zone;
 * its own timezone field is not used. Ranges are inclusive at both ends.
 */
public class RecurrenceExpander {

    /** Upper bound on the periods walked for one rule. */
    private static final int MAX_PERIODS = 200000;

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public RecurrenceExpander() {
    }

    /**
     * expand, getOccurrences and occurrencesBetween behave the same: every kept occurrence in
     * [rangeStart, rangeEnd], ascending and without duplicates.
     */
    public long[] expand(Time dtstart, RecurrenceRule2 recur, long rangeStart, long rangeEnd, TimeZone tz) throws RecurrenceException {
        return collect(dtstart, recur, rangeStart, rangeEnd, tz, Integer.MAX_VALUE);
    }

    public long[] getOccurrences(Time dtstart, RecurrenceRule2 recur, long rangeStart, long rangeEnd, TimeZone tz) throws RecurrenceException {
        return collect(dtstart, recur, rangeStart, rangeEnd, tz, Integer.MAX_VALUE);
    }

    public long[] occurrencesBetween(Time dtstart, RecurrenceRule2 recur, long rangeStart, long rangeEnd, TimeZone tz) throws RecurrenceException {
        return collect(dtstart, recur, rangeStart, rangeEnd, tz, Integer.MAX_VALUE);
    }

    /**
     * The first occurrence at or after the series start, or -1 if there is none.
     */
    public long getFirstOccurrence(Time dtstart, RecurrenceRule2 recur, TimeZone tz) throws RecurrenceException {
        // The range starts at the series start itself and the limit is 1, so collect stops after
        // the first time that survives the exclusions.
        long start = toCalendar(dtstart, tz).getTimeInMillis();
        long[] first = collect(dtstart, recur, start, Long.MAX_VALUE, tz, 1);
        return (first.length > 0) ? first[0] : -1L;
    }

    /**
     * The last occurrence of the series, or -1 when a rule has neither UNTIL nor COUNT, or when
     * there is no occurrence at all.
     */
    public long nextTime(Time dtstart, RecurrenceRule2 recur, TimeZone tz) throws RecurrenceException {
        // A rule entry with no UNTIL value and a non-positive count is open-ended, so -1 is
        // returned before any expansion is attempted.
        if (recur.byRules != null) {
            for (RecurrenceRule2.Rule r : recur.byRules) {
                if (r.value == null && r.kind <= 0) {
                    return -1L;
                }
            }
        }
        // For bounded rules the whole series is expanded, and the largest kept time, whether from
        // a rule or an extra date, is the last occurrence.
        long[] all = collect(dtstart, recur, Long.MIN_VALUE, Long.MAX_VALUE, tz, Integer.MAX_VALUE);
        return (all.length > 0) ? all[all.length - 1] : -1L;
    }

    private long[] collect(Time dtstart, RecurrenceRule2 recur, long rangeStart, long rangeEnd, TimeZone tz, int limit) throws RecurrenceException {
        // A null or invalid recurrence throws, so none of the entry points returns an empty array
        // for it.
        if (recur == null || !recur.isValid()) {
            throw new RecurrenceException("invalid recurrence: " + recur);
        }
        Calendar base = toCalendar(dtstart, tz);
        TreeSet<Long> result = new TreeSet<Long>();
        if (recur.byRules != null) {
            for (RecurrenceRule2.Rule r : recur.byRules) {
                // an excluded date takes at most one instance of a daily or longer rule
                int ruleLimit = limit;
                // With a limit, each rule must yield enough times to survive the later filtering.
                // Exclusion rules, or excluded dates on a sub-daily rule (frequency 1 to 3), can
                // remove an unknown number of times, so the rule runs unlimited. Otherwise each
                // excluded date removes at most one time: for example, limit 1 with 2 excluded
                // dates expands 3 times.
                if (recur.exceptionRules != null || (recur.exceptionDates != null && r.rule.frequency <= 3)) {
                    ruleLimit = Integer.MAX_VALUE;
                } else if (recur.exceptionDates != null && limit < Integer.MAX_VALUE) {
                    ruleLimit = limit + recur.exceptionDates.length;
                }
                expandRule(base, r.rule, r.value, r.kind, rangeStart, rangeEnd, tz, result, ruleLimit);
            }
        }
        if (recur.dates != null) {
            for (RecurrenceRule2.DateValue d : recur.dates) {
                // Extra dates outside the range are dropped, and a malformed one throws from
                // parseDate.
                long t = parseDate(d.value, tz, base);
                if (t >= rangeStart && t <= rangeEnd) {
                    result.add(Long.valueOf(t));
                }
            }
        }
        HashSet<Long> excludedTimes = new HashSet<Long>();
        HashSet<Integer> excludedDays = new HashSet<Integer>();
        if (recur.exceptionDates != null) {
            for (RecurrenceRule2.DateValue d : recur.exceptionDates) {
                // An 8-character value is a whole date (yyyyMMdd) and excludes every time on that
                // day in tz. Longer values exclude one exact instant.
                if (d.value.length() == 8) {
                    excludedDays.add(Integer.valueOf(Integer.parseInt(d.value)));
                } else {
                    excludedTimes.add(Long.valueOf(parseDate(d.value, tz, base)));
                }
            }
        }
        if (recur.exceptionRules != null) {
            // Exclusion rules are expanded over the same range and base with no limit, and their
            // times are removed only on an exact match.
            TreeSet<Long> ex = new TreeSet<Long>();
            for (RecurrenceRule2.Rule r : recur.exceptionRules) {
                expandRule(base, r.rule, r.value, r.kind, rangeStart, rangeEnd, tz, ex, Integer.MAX_VALUE);
            }
            excludedTimes.addAll(ex);
        }
        ArrayList<Long> kept = new ArrayList<Long>();
        Calendar day = Calendar.getInstance(tz);
        // result is a TreeSet, so times are visited in ascending order and the limit keeps the
        // earliest ones.
        for (Long t : result) {
            if (excludedTimes.contains(t)) {
                continue;
            }
            if (!excludedDays.isEmpty()) {
                day.setTimeInMillis(t.longValue());
                // Builds the same integer as an excluded yyyyMMdd value: the 5th of March in year
                // Y gives Y*10000 + 3*100 + 5.
                int key = day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
                if (excludedDays.contains(Integer.valueOf(key))) {
                    continue;
                }
            }
            kept.add(t);
            if (kept.size() >= limit) {
                break;
            }
        }
        long[] out = new long[kept.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = kept.get(i).longValue();
        }
        return out;
    }

    /**
     * clear() zeroes the milliseconds, so the instant lands on a whole second and can equal the
     * times that parseDate and localMillis build.
     */
    static Calendar toCalendar(Time t, TimeZone tz) {
        Calendar c = new GregorianCalendar(tz);
        c.clear();
        c.set(t.year, t.month, t.monthDay, t.hour, t.minute, t.second);
        return c;
    }

    /**
     * Reads "yyyyMMdd" (midnight in tz), "yyyyMMddTHHmmss" (local to tz) or "yyyyMMddTHHmmssZ" (UTC).
     */
    static long parseDate(String value, TimeZone tz, Calendar base) throws RecurrenceException {
        // Anything other than the three shapes, null included, throws. The regex guarantees that
        // the substrings below exist and are digits.
        if (value == null || !value.matches("\\d{8}(T\\d{6}Z?)?")) {
            throw new RecurrenceException("bad date: " + value);
        }
        int y = Integer.parseInt(value.substring(0, 4));
        int m = Integer.parseInt(value.substring(4, 6)) - 1;
        int d = Integer.parseInt(value.substring(6, 8));
        int hh = 0;
        int mm = 0;
        int ss = 0;
        TimeZone zone = tz;
        if (value.length() > 8) {
            hh = Integer.parseInt(value.substring(9, 11));
            mm = Integer.parseInt(value.substring(11, 13));
            ss = Integer.parseInt(value.substring(13, 15));
            // A trailing Z selects UTC; otherwise the time is local to tz.
            if (value.endsWith("Z")) {
                zone = UTC;
            }
        }
        Calendar c = new GregorianCalendar(zone);
        c.clear();
        c.set(y, m, d, hh, mm, ss);
        return c.getTimeInMillis();
    }

    /**
     * UNTIL as a time: a date-only value includes the whole day.
     */
    static long parseUntil(String value, TimeZone tz) throws RecurrenceException {
        // For a date-only value, 24*60*60*1000 - 1 = 86399999 ms is added to local midnight,
        // giving 23:59:59.999 of that day.
        long t = parseDate(value, tz, null);
        if (value.length() == 8) {
            t += 24L * 60 * 60 * 1000 - 1;
        }
        return t;
    }

    /**
     * Adds to out this rule's times that lie in [rangeStart, rangeEnd], at or after the series
     * start, not past UNTIL, and within the first count occurrences when count > 0. Occurrences
     * before rangeStart still count toward COUNT, so the same series comes out whatever the range.
     */
    private void expandRule(Calendar base, RecurrenceRule rule, String until, int count, long rangeStart, long rangeEnd, TimeZone tz, TreeSet<Long> out, int limit) throws RecurrenceException {
        int freq = rule.frequency;
        if (freq < 1 || freq > 7) {
            throw new RecurrenceException("bad frequency " + freq);
        }
        int interval = Math.max(1, rule.interval);
        long untilMillis = (until != null) ? parseUntil(until, tz) : Long.MAX_VALUE;
        long startMillis = base.getTimeInMillis();
        // wkst is a Calendar weekday (1 = Sunday), so dayIndex's 0 for SU becomes 1. Without WKST,
        // weeks start on Monday.
        int wkst = (rule.weekStart != null) ? RecurrenceRule.dayIndex(rule.weekStart) + 1 : Calendar.MONDAY;

        int produced = 0;
        int found = 0;
        // The period anchor, as a date in UTC arithmetic (local fields only).
        Calendar anchor = new GregorianCalendar(UTC);
        anchor.clear();
        anchor.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH));
        // Moves the anchor to the start of the first period. For a Wednesday dtstart with Monday
        // weeks, it steps back two days; monthly goes to the 1st and yearly to 1 January. Staying
        // on the 1st means later month or year additions never clamp the day.
        if (freq == 5) {
            while (anchor.get(Calendar.DAY_OF_WEEK) != wkst) {
                anchor.add(Calendar.DAY_OF_MONTH, -1);
            }
        } else if (freq == 6) {
            anchor.set(Calendar.DAY_OF_MONTH, 1);
        } else if (freq == 7) {
            anchor.set(Calendar.DAY_OF_MONTH, 1);
            anchor.set(Calendar.MONTH, 0);
        }
        long instant = startMillis;

        // The MAX_PERIODS bound stops a rule whose periods never reach rangeEnd or UNTIL, for
        // instance when its filters never match.
        for (int period = 0; period < MAX_PERIODS; period++) {
            List<Long> candidates;
            long periodStart;
            // Sub-daily rules treat each period as one instant. That instant is tested against
            // BYMONTH, BYMONTHDAY and BYDAY in tz, then advanced in absolute time; for example,
            // HOURLY with interval 2 adds 7200000 ms.
            if (freq <= 3) {
                periodStart = instant;
                candidates = new ArrayList<Long>();
                Calendar c = new GregorianCalendar(tz);
                c.setTimeInMillis(instant);
                if (matchesFilters(rule, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK))) {
                    candidates.add(Long.valueOf(instant));
                }
                instant += interval * (freq == 3 ? 3600000L : (freq == 2 ? 60000L : 1000L));
            } else {
                // Daily and longer rules: periodStart is local midnight of the anchor date in tz.
                // The candidates are taken before the anchor advances by interval days, weeks,
                // months or years.
                periodStart = localMillis(tz, anchor.get(Calendar.YEAR), anchor.get(Calendar.MONTH), anchor.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                candidates = dayCandidates(rule, freq, anchor, base, tz);
                switch (freq) {
                    case 4:
                        anchor.add(Calendar.DAY_OF_MONTH, interval);
                        break;
                    case 5:
                        anchor.add(Calendar.DAY_OF_MONTH, 7 * interval);
                        break;
                    case 6:
                        anchor.add(Calendar.MONTH, interval);
                        break;
                    default:
                        anchor.add(Calendar.YEAR, interval);
                        break;
                }
            }
            // Once a period starts after rangeEnd or UNTIL, no later period can contribute, so the
            // walk ends.
            if (periodStart > rangeEnd || periodStart > untilMillis) {
                return;
            }
            for (Long candidate : candidates) {
                long t = candidate.longValue();
                // Candidates before the series start, such as earlier days of the first week, are
                // not occurrences and do not count toward COUNT.
                if (t < startMillis) {
                    continue;
                }
                if (t > untilMillis) {
                    return;
                }
                // produced counts every real occurrence, inside the range or before it. So with
                // COUNT=3 the walk stops after the third, even when the first two lie before
                // rangeStart.
                produced++;
                if (count > 0 && produced > count) {
                    return;
                }
                // Candidates are sorted ascending, so the first one past rangeEnd ends the rule.
                if (t > rangeEnd) {
                    return;
                }
                if (t >= rangeStart) {
                    out.add(candidate);
                    found++;
                    if (found >= limit) {
                        return;
                    }
                }
            }
        }
    }

    private static long localMillis(TimeZone tz, int y, int m, int d, int hh, int mm, int ss) {
        Calendar c = new GregorianCalendar(tz);
        c.clear();
        c.set(y, m, d, hh, mm, ss);
        return c.getTimeInMillis();
    }

    private static boolean contains(int[] values, int v) {
        for (int x : values) {
            if (x == v) {
                return true;
            }
        }
        return false;
    }

    /**
     * BYMONTH, BYMONTHDAY and the BYDAY weekdays as plain filters (month is 0-based).
     */
    private static boolean matchesFilters(RecurrenceRule rule, int y, int m, int d, int calendarWeekDay) {
        // BYMONTH holds 1 to 12, hence m + 1. A negative BYMONTHDAY counts back from the month
        // end: -1 matches day 30 of a 30-day month.
        if (rule.byMonth != null && rule.byMonth.length > 0 && !contains(rule.byMonth, m + 1)) {
            return false;
        }
        if (rule.byMonthDay != null && rule.byMonthDay.length > 0) {
            int len = daysInMonth(y, m);
            boolean ok = false;
            for (int md : rule.byMonthDay) {
                if (md == d || (md < 0 && len + md + 1 == d)) {
                    ok = true;
                }
            }
            if (!ok) {
                return false;
            }
        }
        // Calendar weekdays run from 1 = Sunday and Time weekdays from 0, hence the -1. BYDAY
        // ordinals are ignored here because this is only a filter.
        if (rule.byDay != null && rule.byDay.length > 0) {
            int code = RecurrenceRule.weekdayCode(calendarWeekDay - 1);
            if (!contains(rule.byDay, code)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses local fields in UTC; month 1 (February) of a leap year gives 29.
     */
    private static int daysInMonth(int y, int m) {
        Calendar c = new GregorianCalendar(UTC);
        c.clear();
        c.set(y, m, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int weekDayOf(int y, int m, int d) {
        Calendar c = new GregorianCalendar(UTC);
        c.clear();
        c.set(y, m, d);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Days of month m that the BYDAY list selects, with ordinals counted within the month.
     */
    private static List<Integer> weekdaysInMonth(RecurrenceRule rule, int y, int m) {
        List<Integer> days = new ArrayList<Integer>();
        int len = daysInMonth(y, m);
        for (int i = 0; i < rule.byDay.length; i++) {
            // +1 turns the Time weekday into a Calendar weekday to compare with weekDayOf. In a
            // month whose Fridays are the 3rd, 10th, 17th, 24th and 31st, -1FR picks
            // matching.get(5 - 1) = 31. An ordinal past the count, such as 5MO in a month with
            // four Mondays, adds nothing.
            int wd = RecurrenceRule.timeWeekDay(rule.byDay[i]) + 1;
            int pos = (rule.byPosition != null && i < rule.byPosition.length) ? rule.byPosition[i] : 0;
            List<Integer> matching = new ArrayList<Integer>();
            for (int d = 1; d <= len; d++) {
                if (weekDayOf(y, m, d) == wd) {
                    matching.add(Integer.valueOf(d));
                }
            }
            if (pos == 0) {
                days.addAll(matching);
            } else if (pos > 0 && pos <= matching.size()) {
                days.add(matching.get(pos - 1));
            } else if (pos < 0 && -pos <= matching.size()) {
                days.add(matching.get(matching.size() + pos));
            }
        }
        return days;
    }

    private static List<Integer> monthDays(RecurrenceRule rule, int y, int m) {
        List<Integer> days = new ArrayList<Integer>();
        int len = daysInMonth(y, m);
        for (int md : rule.byMonthDay) {
            // Negative values count back from the month end, so -1 becomes len. Days outside
            // 1..len, such as 31 in April, are dropped, so that month has no occurrence.
            int d = (md < 0) ? len + md + 1 : md;
            if (d >= 1 && d <= len) {
                days.add(Integer.valueOf(d));
            }
        }
        return days;
    }

    /**
     * Day numbers of month m chosen by a monthly (or per-month yearly) rule.
     */
    private static List<Integer> daysOfMonth(RecurrenceRule rule, int y, int m, Calendar base) {
        boolean hasByDay = rule.byDay != null && rule.byDay.length > 0;
        boolean hasByMonthDay = rule.byMonthDay != null && rule.byMonthDay.length > 0;
        List<Integer> days;
        // With both lists a day must satisfy both, so BYDAY=FR;BYMONTHDAY=13 keeps only a Friday
        // the 13th.
        if (hasByDay && hasByMonthDay) {
            days = weekdaysInMonth(rule, y, m);
            days.retainAll(monthDays(rule, y, m));
        } else if (hasByDay) {
            days = weekdaysInMonth(rule, y, m);
        } else if (hasByMonthDay) {
            days = monthDays(rule, y, m);
        } else {
            // With neither list the series start's day of month is used, and months too short for
            // it, like April for the 31st, are skipped rather than clamped.
            days = new ArrayList<Integer>();
            int d = base.get(Calendar.DAY_OF_MONTH);
            if (d <= daysInMonth(y, m)) {
                days.add(Integer.valueOf(d));
            }
        }
        return days;
    }

    private List<Long> dayCandidates(RecurrenceRule rule, int freq, Calendar anchor, Calendar base, TimeZone tz) {
        // Every candidate keeps the series start's local hour, minute and second; only the date
        // changes.
        int hh = base.get(Calendar.HOUR_OF_DAY);
        int mm = base.get(Calendar.MINUTE);
        int ss = base.get(Calendar.SECOND);
        int y = anchor.get(Calendar.YEAR);
        int m = anchor.get(Calendar.MONTH);
        int d = anchor.get(Calendar.DAY_OF_MONTH);
        List<int[]> dates = new ArrayList<int[]>();
        switch (freq) {
            case 4:
                // Daily: the anchor date itself, if it passes the filters.
                if (matchesFilters(rule, y, m, d, anchor.get(Calendar.DAY_OF_WEEK))) {
                    dates.add(new int[] { y, m, d });
                }
                break;
            case 5: {
                // Weekly: all seven days from the week start are checked. With BYDAY, days are
                // chosen by weekday with ordinals ignored, so BYDAY=MO,WE gives two dates a week;
                // without it, only dtstart's weekday is used.
                Calendar c = (Calendar) anchor.clone();
                for (int i = 0; i < 7; i++) {
                    int wd = c.get(Calendar.DAY_OF_WEEK);
                    boolean dayOk = (rule.byDay != null && rule.byDay.length > 0)
                            ? contains(rule.byDay, RecurrenceRule.weekdayCode(wd - 1))
                            : wd == base.get(Calendar.DAY_OF_WEEK);
                    boolean monthOk = rule.byMonth == null || rule.byMonth.length == 0
                            || contains(rule.byMonth, c.get(Calendar.MONTH) + 1);
                    if (dayOk && monthOk) {
                        dates.add(new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) });
                    }
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            }
            case 6:
                // Monthly: the month's days are produced only when the anchor month passes
                // BYMONTH.
                if (rule.byMonth == null || rule.byMonth.length == 0 || contains(rule.byMonth, m + 1)) {
                    for (Integer day : daysOfMonth(rule, y, m, base)) {
                        dates.add(new int[] { y, m, day.intValue() });
                    }
                }
                break;
            default: {
                boolean hasByMonth = rule.byMonth != null && rule.byMonth.length > 0;
                boolean hasByDay = rule.byDay != null && rule.byDay.length > 0;
                boolean hasByMonthDay = rule.byMonthDay != null && rule.byMonthDay.length > 0;
                // Yearly with BYMONTH: the day rules are applied inside each listed month, so
                // ordinals count within that month. Listed months outside 1 to 12 are skipped.
                if (hasByMonth) {
                    for (int month : rule.byMonth) {
                        if (month < 1 || month > 12) {
                            continue;
                        }
                        for (Integer day : daysOfMonth(rule, y, month - 1, base)) {
                            dates.add(new int[] { y, month - 1, day.intValue() });
                        }
                    }
                } else if (hasByDay || hasByMonthDay) {
                    // Yearly with BYDAY only: ordinals count within the year, so 20MO is the
                    // twentieth Monday. With BYMONTHDAY, all twelve months are scanned.
                    if (hasByDay && !hasByMonthDay) {
                        dates.addAll(weekdaysInYear(rule, y));
                    } else {
                        for (int month = 0; month < 12; month++) {
                            for (Integer day : daysOfMonth(rule, y, month, base)) {
                                dates.add(new int[] { y, month, day.intValue() });
                            }
                        }
                    }
                } else {
                    // No BY lists: the anniversary of dtstart, so a 29 February start is skipped
                    // in non-leap years.
                    int bm = base.get(Calendar.MONTH);
                    int bd = base.get(Calendar.DAY_OF_MONTH);
                    if (bd <= daysInMonth(y, bm)) {
                        dates.add(new int[] { y, bm, bd });
                    }
                }
                break;
            }
        }
        List<Long> result = new ArrayList<Long>();
        for (int[] date : dates) {
            // Dates from several BYDAY or BYMONTH entries come out grouped by entry, so sorting is
            // needed for the early returns in expandRule, which assume ascending order.
            result.add(Long.valueOf(localMillis(tz, date[0], date[1], date[2], hh, mm, ss)));
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Days of year y that the BYDAY list selects, with ordinals counted within the year.
     */
    private static List<int[]> weekdaysInYear(RecurrenceRule rule, int y) {
        List<int[]> dates = new ArrayList<int[]>();
        for (int i = 0; i < rule.byDay.length; i++) {
            int wd = RecurrenceRule.timeWeekDay(rule.byDay[i]) + 1;
            int pos = (rule.byPosition != null && i < rule.byPosition.length) ? rule.byPosition[i] : 0;
            List<int[]> matching = new ArrayList<int[]>();
            Calendar c = new GregorianCalendar(UTC);
            c.clear();
            c.set(y, 0, 1);
            // Walks every day of year y in UTC until the date rolls into the next year.
            while (c.get(Calendar.YEAR) == y) {
                if (c.get(Calendar.DAY_OF_WEEK) == wd) {
                    matching.add(new int[] { y, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) });
                }
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            if (pos == 0) {
                dates.addAll(matching);
            } else if (pos > 0 && pos <= matching.size()) {
                dates.add(matching.get(pos - 1));
            } else if (pos < 0 && -pos <= matching.size()) {
                dates.add(matching.get(matching.size() + pos));
            }
        }
        return dates;
    }
}
