/*
 * Represents the Recurrence element of an appointment and offers two builders. create turns stored
 * column strings into typed children: it rejects a recurrence with no usable type and interval, or
 * with both occurrences and until set, and it passes the type to each parseForType factory.
 * fromXml reads child tags by name with no such checks and keeps the calendar type and leap-month
 * values, which create always leaves null. Both builders end in the private constructor, which
 * fixes the order in which children are written.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Contains appropriate values for <b>Recurrence</b> of an appointment. Any field may be null;
 * only create checks which values fit the recurrence type.
 */
public final class CalendarRecurrence extends ArrayProperty implements CalendarTypes
{
  /**
   * Each field is the same object as the matching child added in the constructor.
   */
  public final RecurrenceType type;
  public final RecurrenceOccurrences occurrences;
  public final RecurrenceInterval interval;
  public final WeekOfMonth weekOfMonth;
  public final DayOfWeek dayOfWeek;
  public final RecurrenceMonthOfYear monthOfYear;
  public final RecurrenceUntil until;
  public final DayOfMonth dayOfMonth;
  public final CalendarType calendarType;
  public final IsLeapMonth isLeapMonth;

  /**
   * Stores and adds the children in the order of the Recurrence schema.
   */
  private CalendarRecurrence (
      RecurrenceType type,
      RecurrenceOccurrences occurrences,
      RecurrenceInterval interval,
      WeekOfMonth weekOfMonth,
      DayOfWeek dayOfWeek,
      RecurrenceMonthOfYear monthOfYear,
      RecurrenceUntil until,
      DayOfMonth dayOfMonth,
      CalendarType calendarType,
      IsLeapMonth isLeapMonth)
  {
    // Fields are assigned and children added in pairs, so the written order is type, occurrences,
    // interval, week of month, day of week, month of year, until, day of month, calendar type,
    // leap month.
    this.type = type;
    addElement (type);
    this.occurrences = occurrences;
    addElement (occurrences);
    this.interval = interval;
    addElement (interval);
    this.weekOfMonth = weekOfMonth;
    addElement (weekOfMonth);
    this.dayOfWeek = dayOfWeek;
    addElement (dayOfWeek);
    this.monthOfYear = monthOfYear;
    addElement (monthOfYear);
    this.until = until;
    addElement (until);
    this.dayOfMonth = dayOfMonth;
    addElement (dayOfMonth);
    this.calendarType = calendarType;
    addElement (calendarType);
    this.isLeapMonth = isLeapMonth;
    addElement (isLeapMonth);
  }


  /**
   * Builds a recurrence from the stored column strings. Returns null, after a log line, when the
   * type or interval does not parse, or when both occurrences and until are given. Values that do
   * not fit the type are dropped by the parseForType factories.
   */
  static public CalendarRecurrence create (
      String type,
      String occurrences,
      String interval,
      String dayOfWeek,
      String dayOfMonth,
      String weekOfMonth,
      String monthOfYear,
      String until)
  {
    // The type is parsed first because parseForType needs it. The interval is parsed even when the
    // type is null, and only then are both checked.
    final RecurrenceType t = RecurrenceType.parse (type);
    final RecurrenceInterval i = RecurrenceInterval.parseForType (t, interval);
    // Either failure ends create with null before occurrences or until are read.
    if ((t == null) || (i == null))
    {
      System.err.println (String.format ("Required: RecurrenceType[%s], RecurrenceInterval[%s]", type, interval));
      return null;
    }
    final RecurrenceOccurrences o = RecurrenceOccurrences.parse (occurrences);
    final RecurrenceUntil u = RecurrenceUntil.create (until);
    // Only the case where both are set is rejected; when neither is set, create passes and leaves
    // both children null.
    if ((o != null) && (u != null))
    {
      System.err.println (String.format ("Exclusive: RecurrenceOccurrences[%s], RecurrenceUntil[%s]", occurrences, until));
      return null;
    }
    // Arguments follow the constructor's order, so weekOfMonth comes before dayOfWeek even though
    // create's parameters list them the other way round. The two trailing nulls are calendar type
    // and leap month.
    return new CalendarRecurrence (t, o, i,
        WeekOfMonth.parseForType (t, weekOfMonth),
        DayOfWeek.parseForType (t, dayOfWeek),
        RecurrenceMonthOfYear.parseForRecurrence (t, monthOfYear),
        u,
        DayOfMonth.parseForType (t, dayOfMonth),
        null,
        null);
  }


  /**
   * @param dom
   *          - the xml representation of the Recurrence.
   * @return the Recurrence element created from the given xml; never null. Unknown children are
   *         skipped and a repeated child keeps the last value.
   */
  static public CalendarRecurrence fromXml (
      org.kxml2.kdom.Element dom)
  {
    RecurrenceType type = null;
    RecurrenceOccurrences occurrences = null;
    RecurrenceInterval interval = null;
    WeekOfMonth weekOfMonth = null;
    DayOfWeek dayOfWeek = null;
    RecurrenceMonthOfYear monthOfYear = null;
    RecurrenceUntil until = null;
    DayOfMonth dayOfMonth = null;
    CalendarType calendarType = null;
    IsLeapMonth isLeapMonth = null;

    // Only direct children are visited, each cast to Element, so a text child would throw
    // ClassCastException.
    for (int i = 0, n = dom.getChildCount (); i < n; i++)
    {
      final org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) dom.getChild (i);
      final String name = child.getName ();
      // Tag names carry the Recurrence_ prefix, except CalendarType and IsLeapMonth, and the
      // comparison is case-sensitive.
      if (name.equals ("Recurrence_Type"))
      {
        type = RecurrenceType.fromXml (child);
      }
      else if (name.equals ("Recurrence_Occurrences"))
      {
        occurrences = RecurrenceOccurrences.fromXml (child);
      }
      else if (name.equals ("Recurrence_Interval"))
      {
        interval = RecurrenceInterval.fromXml (child);
      }
      else if (name.equals ("Recurrence_WeekOfMonth"))
      {
        weekOfMonth = WeekOfMonth.fromXml (child);
      }
      else if (name.equals ("Recurrence_DayOfWeek"))
      {
        dayOfWeek = DayOfWeek.fromXml (child);
      }
      else if (name.equals ("Recurrence_MonthOfYear"))
      {
        // Month of year and leap month use parseNode while the others use fromXml; each takes the
        // child element.
        monthOfYear = RecurrenceMonthOfYear.parseNode (child);
      }
      else if (name.equals ("Recurrence_Until"))
      {
        until = RecurrenceUntil.fromXml (child);
      }
      else if (name.equals ("Recurrence_DayOfMonth"))
      {
        dayOfMonth = DayOfMonth.fromXml (child);
      }
      else if (name.equals ("CalendarType"))
      {
        calendarType = CalendarType.fromXml (child);
      }
      else if (name.equals ("IsLeapMonth"))
      {
        isLeapMonth = IsLeapMonth.parseNode (child);
      }
    }
    // There is no type or exclusivity check here, so a node lacking Recurrence_Type, or holding
    // both occurrences and until, still gives an instance.
    return new CalendarRecurrence (type, occurrences, interval, weekOfMonth, dayOfWeek,
        monthOfYear, until, dayOfMonth, calendarType, isLeapMonth);
  }


  /** {@inheritDoc} */
  @Override
  public ElementType getProperty ()
  {
    return calendarProperty;
  }


  /** {@inheritDoc} */
  @Override
  public String getPropertyName ()
  {
    // The element name omits the Recurrence_ prefix that its child tags use.
    return "Recurrence";
  }
}
