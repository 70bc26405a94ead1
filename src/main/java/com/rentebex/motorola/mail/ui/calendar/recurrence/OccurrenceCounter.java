/*
 * Counts how many instances of a recurring event, plus separately added occurrences, fall in a
 * range. The constructor fixes the master start, its time zone, the rule text, exception dates and
 * duration, and addOccurrence, setExceptionAllDay and setExceptionDates adjust that state before
 * countOccurrences reads it. countOccurrences tallies added occurrences overlapping a widened
 * range, adds one for a rule instance still running at the range start (or else counts added
 * occurrences around it), then expands the rule over a day-aligned window through
 * RecurrenceExpander and counts instances that differ from the range's start. Only added
 * occurrences whose allDay flag is true take part.
 */
package com.rentebex.motorola.mail.ui.calendar.recurrence;

import android.text.format.Time;

import com.rentebex.motorola.mail.providers.helper.DurationHelper;
import com.rentebex.motorola.mail.providers.helper.RecurrenceException;
import com.rentebex.motorola.mail.providers.helper.RecurrenceExpander;
import com.rentebex.motorola.mail.providers.helper.RecurrenceRule2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OccurrenceCounter {
    private TimeZone timeZone;
    private long dtStart = 0;
    private String exceptionDates;
    private String duration;
    private String rrule;
    /**
     * Raw list of Occurrence objects filled by addOccurrence; each read casts back to Occurrence.
     */
    ArrayList occurrences = new ArrayList();

    public OccurrenceCounter(long dtStart, TimeZone timeZone, String rrule,
                             String exceptionDates, String duration) {
        this.dtStart = dtStart;
        this.timeZone = timeZone;
        this.exceptionDates = exceptionDates;
        this.duration = duration;
        this.rrule = rrule;
    }

    /**
     * Updates only the first occurrence with a matching id and does nothing if none matches;
     * clearing the flag drops that occurrence from both added-occurrence loops in
     * countOccurrences.
     */
    public void setExceptionAllDay(long eventId, boolean allDay) {
        int N = occurrences.size();
        for (int ii = 0; ii < N; ii++) {
            Occurrence occurrence = (Occurrence) occurrences.get(ii);
            if (occurrence.id == eventId) {
                occurrence.allDay = allDay;
                return;
            }
        }
    }

    /**
     * Returns 0 at once when the rule is invalid, before any added occurrence is counted. The
     * duration and rule are parsed afresh on each call, so exception dates set earlier take effect
     * here.
     */
    public int countOccurrences(long dtstart, long dtend, long rstart, long rend, TimeZone localTZ,
                                boolean isAllDay, String uid) throws RecurrenceException {
        final DurationHelper durationHelper = new DurationHelper();
        if(duration != null) {
            durationHelper.parse(duration);
        }
        RecurrenceRule2 rrule = new RecurrenceRule2(this.rrule, null, null, exceptionDates);
        if(!rrule.isValid()){
            return 0;
        }
        // The master start is split into fields in the counter's own time zone, not localTZ, with
        // isDst set to 0, so the expander receives wall-clock fields.
        Time dtStartTime = new Time();
        final Calendar calendarDtStart = Calendar.getInstance(timeZone);
        calendarDtStart.setTimeInMillis(dtStart);
        dtStartTime.year = calendarDtStart.get(Calendar.YEAR);
        dtStartTime.month = calendarDtStart.get(Calendar.MONTH);
        dtStartTime.monthDay = calendarDtStart.get(Calendar.DAY_OF_MONTH);
        dtStartTime.hour = calendarDtStart.get(Calendar.HOUR_OF_DAY);
        dtStartTime.minute = calendarDtStart.get(Calendar.MINUTE);
        dtStartTime.second = calendarDtStart.get(Calendar.SECOND);
        dtStartTime.isDst = 0;

        RecurrenceExpander recurrenceExpander = new RecurrenceExpander();
        // Computed once here, the first occurrence later decides both whether the rule is expanded
        // at all and which expanded instances may count.
        long firstOccurrence = recurrenceExpander.getFirstOccurrence(dtStartTime, rrule, timeZone);

        // minTime is the earlier of dtstart and rstart and maxTime the later of dtend and rend,
        // except that equal starts force maxTime to rend: with dtstart = rstart = 100, dtend = 300
        // and rend = 200, maxTime is 200, not 300.
        long minTime;
        if (dtstart < rstart) {
            minTime = dtstart;
        } else {
            minTime = rstart;
        }
        long maxTime;
        if (dtend > rend) {
            maxTime = dtend;
        } else {
            maxTime = rend;
        }
        if (dtstart == rstart) {
            maxTime = rend;
        }
        Calendar.getInstance(localTZ).setTimeInMillis(minTime);

        // count the added occurrences overlapping [minTime, maxTime]
        int count = 0;
        int ovCount = occurrences.size();
        for (int ii = 0; ii < ovCount; ii++) {
            Occurrence occurrence = (Occurrence) occurrences.get(ii);
            if (!occurrence.allDay) {
                continue;
            }
            // With minTime 100 and maxTime 200, the spans [150,180], [50,150], [150,250],
            // [50,250] and [100,150] count. A span ending exactly at minTime does not.
            if (occurrence.start > minTime && occurrence.end < maxTime) {
                count++;
            } else
            if (occurrence.start <= minTime && occurrence.end > minTime) {
                count++;
            } else
            if (occurrence.start > minTime &&
                occurrence.start < maxTime &&
                occurrence.end  > minTime) {
                count++;
            }
        }

        // the expansion starts at the beginning of the day; all-day events also end on a day boundary
        long dtstartTime = floorToDay(minTime, localTZ);
        long dtendTime = isAllDay ? ceilToDay(maxTime, localTZ) : maxTime;

        // The later of rstart and dtstart, used as the upper bound when looking for an instance
        // still running at rstart.
        long dtstart2;
        if (rstart < dtstart) {
            dtstart2 = dtstart;
        } else {
            dtstart2 = rstart;
        }

        // Fields of dtstart in localTZ are the reference that expanded rule instances must differ
        // from to be counted.
        final Calendar eventAttrStartCal = Calendar.getInstance(localTZ);
        eventAttrStartCal.setTimeInMillis(dtstart);
        final Calendar calendar = Calendar.getInstance(localTZ);
        calendar.clear();

        int  eventAttrStartYear = eventAttrStartCal.get(Calendar.YEAR);
        int  eventAttrStartMon = eventAttrStartCal.get(Calendar.MONTH);
        int  eventAttrStartDay = eventAttrStartCal.get(Calendar.DAY_OF_MONTH);
        int  eventAttrStartHour = eventAttrStartCal.get(Calendar.HOUR_OF_DAY);
        int  eventAttrStartMin = eventAttrStartCal.get(Calendar.MINUTE);
        int  eventAttrStartSec = eventAttrStartCal.get(Calendar.SECOND);

        int dtstartYear = calendarDtStart.get(Calendar.YEAR);
        int dtstartMon = calendarDtStart.get(Calendar.MONTH);
        int dtstartDay = calendarDtStart.get(Calendar.DAY_OF_MONTH);

        // true if dtstart falls on the same day as the master start
        boolean timelessSameDay = false;
        if (eventAttrStartYear == dtstartYear && eventAttrStartMon == dtstartMon
            && eventAttrStartDay == dtstartDay) {
            timelessSameDay = true;
        }

        // Either one rule instance running past rstart adds a single count, or, failing that,
        // added occurrences starting before rstart count when they end after dtstart2 or between
        // rstart and dtstart2.
        if (hasOccurrenceBefore(dtStartTime, rstart, dtstartTime, dtstart2, durationHelper,
                rrule, localTZ, isAllDay)) {
            count++;
        } else {
            for (int ii = 0; ii < ovCount; ii++) {
                Occurrence occurrence = (Occurrence) occurrences.get(ii);
                if (!occurrence.allDay) {
                    continue;
                }
                if (occurrence.start < rstart && occurrence.end > dtstart2) {
                    count++;
                } else
                if (occurrence.start < rstart && occurrence.end < dtstart2
                    && occurrence.end > rstart) {
                    count++;
                }
            }
        }

        // The rule is expanded only when it has no first occurrence (-1) or that occurrence lies
        // at or before the end of the expansion range.
        if (firstOccurrence == -1 ||
            firstOccurrence <= dtendTime) {
            // The expansion covers the day-aligned window from dtstartTime to dtendTime in the
            // counter's own zone; a null result adds nothing.
            long[] outputRuleCollection =
                    recurrenceExpander.getOccurrences(
                            dtStartTime, rrule, dtstartTime, dtendTime,
                            timeZone);
            if (outputRuleCollection != null) {
                for (int ii = 0; ii < outputRuleCollection.length; ii++) {
                    // For all-day events, instances before minTime still count, because the
                    // expansion starts at the day floor; one starting at maxTime only touches.
                    if (isAllDay ? outputRuleCollection[ii] < maxTime : outputRuleCollection[ii] >= minTime) {
                        // For all-day events only the date is compared, so an instance on
                        // dtstart's local day is not counted; otherwise it must differ from
                        // dtstart somewhere down to the second.
                        calendar.setTimeInMillis(outputRuleCollection[ii]);
                        final boolean outputTimeDiffersFound = differsFrom(calendar,
                                eventAttrStartYear, eventAttrStartMon, eventAttrStartDay,
                                eventAttrStartHour, eventAttrStartMin, eventAttrStartSec,
                                isAllDay);
                        // the master start is not counted again when dtstart is on its day
                        if (outputTimeDiffersFound &&
                            (!timelessSameDay ||
                                    outputRuleCollection[ii] != this.dtStart)) {
                            // When a first occurrence exists, instances before it are not counted.
                            if (firstOccurrence == -1 || firstOccurrence <= outputRuleCollection[ii]) {
                                count++;
                            }
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns true when cal's fields differ from the given ones: for all-day only year, month and
     * day are compared, so 09:00 and 17:00 on one date match; otherwise hour, minute and second
     * must match too. Milliseconds are not compared.
     */
    private boolean differsFrom(Calendar cal,
                                int eventAttrStartYear, int eventAttrStartMon,
                                int eventAttrStartDay,
                                int eventAttrStartHour, int eventAttrStartMin,
                                int eventAttrStartSec, boolean allDay) {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        if (allDay) {
            if (eventAttrStartYear != year || eventAttrStartMon != month
                    || eventAttrStartDay != day) {
                return true;
            }
        } else {
            if (eventAttrStartYear != year || eventAttrStartMon != month
                    || eventAttrStartDay != day || eventAttrStartHour != hour
                    || eventAttrStartMin != minute || second != eventAttrStartSec) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets hours, minutes and seconds of <code>timeMillis</code> to zero in the given <code>timeZone</code>,
     * unless they already are.
     * @param timeZone The timeZone
     * @param timeMillis The time from EPOCH
     * @return The beginning of the day for the timeZone argument.
     */
    private long floorToDay(long timeMillis, TimeZone timeZone) {
        final Calendar cal = Calendar.getInstance(timeZone);
        cal.setTimeInMillis(timeMillis);
        if (cal.get(Calendar.HOUR_OF_DAY) != 0 ||
                cal.get(Calendar.MINUTE) != 0 ||
                cal.get(Calendar.SECOND) != 0) {
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            return cal.getTimeInMillis();
        }
        return timeMillis;
    }

    /**
     * Moves <code>timeMillis</code> to the beginning of the next day in the given <code>timeZone</code>,
     * unless it already lies at the beginning of a day.
     * @param timeZone The timeZone
     * @param timeMillis The time from EPOCH
     * @return The beginning of the following day for the timeZone argument.
     */
    private long ceilToDay(final long timeMillis, final TimeZone timeZone) {
        final Calendar cal = Calendar.getInstance(timeZone);
        cal.setTimeInMillis(timeMillis);
        if (cal.get(Calendar.HOUR_OF_DAY) != 0 ||
            cal.get(Calendar.MINUTE) != 0 ||
            cal.get(Calendar.SECOND) != 0) {
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // Adding one DATE rolls month and year as needed, so a time on the last day of a year
            // yields the first midnight of the next.
            cal.add(Calendar.DATE, 1);
            return cal.getTimeInMillis();
        }
        return timeMillis;
    }

    /**
     * Expands the rule over [startRange - duration, endRange] and checks whether an occurrence
     * ends after <code>eventAttrStartMs</code> at a different time.
     * @return True if such an occurrence exists.
     * @throws RecurrenceException
     */
    private boolean hasOccurrenceBefore(final Time eventAttrStartTime, final long eventAttrStartMs,
                                        final long startRange, final long endRange,
                                        final DurationHelper durationHelper,
                                        final RecurrenceRule2 rrule,
                                        final TimeZone localTz,
                                        final boolean isAllDay) throws RecurrenceException {
        RecurrenceExpander recurrenceExpander = new RecurrenceExpander();
        final Calendar startRangeAsCalendar = Calendar.getInstance(localTz);
        final Calendar outputCal = Calendar.getInstance(localTz);
        outputCal.clear();

        startRangeAsCalendar.setTimeInMillis(eventAttrStartMs);
        // The window begins one duration earlier so an instance that starts before the range but
        // is still running at its start is found; expansion uses the counter's own zone while the
        // comparisons use localTz.
        final long[] occurrences =
                recurrenceExpander.getOccurrences(
                        eventAttrStartTime, rrule, startRange - durationHelper.getMillis(),
                        endRange, timeZone);
        final int len;
        // A null or empty expansion means no instance can run into the range start.
        if (null == occurrences || 0 == (len = occurrences.length)) {
            return false;
        }
        for(int ii = 0; ii < len; ii++) {
            outputCal.clear();
            // Each instance is judged by its end, start plus duration: with a one-hour duration
            // and a range start of 10:00, an instance at 09:30 ends at 10:30, which differs from
            // and follows 10:00, so the method returns true; for all-day events an end on the same
            // date does not count.
            outputCal.setTimeInMillis(occurrences[ii] + durationHelper.getMillis());
            final int outputCalYear = outputCal.get(Calendar.YEAR);
            final int outputCalMon = outputCal.get(Calendar.MONTH);
            final int outputCalDay = outputCal.get(Calendar.DAY_OF_MONTH);
            final int outputCalHour = outputCal.get(Calendar.HOUR_OF_DAY);
            final int outputCalMin = outputCal.get(Calendar.MINUTE);
            final int outputCalSec = outputCal.get(Calendar.SECOND);
            if (differsFrom(startRangeAsCalendar, outputCalYear, outputCalMon, outputCalDay,
                    outputCalHour, outputCalMin, outputCalSec, isAllDay)) {
                if (startRangeAsCalendar.before(outputCal)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes effect on the next countOccurrences call, which rebuilds the rule from the stored
     * text.
     */
    public void setExceptionDates(String exceptionDates) {
        this.exceptionDates = exceptionDates;
    }

    /**
     * Adds an occurrence that countOccurrences checks against the range.
     */
    public void addOccurrence(long eventId, long dstart, long dend) {
        occurrences.add(new Occurrence(eventId, dstart, dend));
    }

}
