package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Contains appropriate values for <b>Recurrence_WeekOfMonth</b>.
 */
public final class WeekOfMonth extends EnumProperty implements CalendarTypes
{
  /**
   * Values 1 to 4 are the numbered weeks, and 5 stands for the last week of the month.
   */
  public static final WeekOfMonth firstWeek = new WeekOfMonth (1, "1st Week of Month");
  public static final WeekOfMonth secondWeek = new WeekOfMonth (2, "2nd Week of Month");
  public static final WeekOfMonth thirdWeek = new WeekOfMonth (3, "3rd Week of Month");
  public static final WeekOfMonth fourthWeek = new WeekOfMonth (4, "4th Week of Month");
  public static final WeekOfMonth lastWeek = new WeekOfMonth (5, "last Week of Month");

  /**
   * Constructs the WeekOfMonth.
   */
  private WeekOfMonth (
      int v,
      String s)
  {
    super (v, s);
  }


  /**
   * Parse the WeekOfMonth instance with the given String representation, if an instance can
   * appear in a field with the given RecurrenceType.
   * 
   * @param t
   *          - the RecurrenceType.
   * @param s
   *          - the String representation of the candidate WeekOfMonth instance.
   * @return The corresponding WeekOfMonth instance, or <code>null</code> if invalid.
   */
  static public WeekOfMonth parseForType (
      RecurrenceType t,
      String s)
  {
    if (s != null)
    {
      // Only monthlyNth and yearlyNth take a week of month. Other types, null included, are logged
      // and give null. A null string gives null without logging.
      if ((t == RecurrenceType.monthlyNth) || (t == RecurrenceType.yearlyNth))
      {
        return parse (s);
      }
      else
      {
        System.err.println ("Invalid RecurrenceType: " + t);
      }
    }
    return null;
  }


  /**
   * Parse the WeekOfMonth instance with the given String representation.
   * 
   * @param s
   *          - the String representation of the WeekOfMonth instance.
   * @return the corresponding WeekOfMonth instance, or <code>null</code> if invalid.
   */
  static WeekOfMonth parse (
      String s)
  {
    WeekOfMonth i = null;
    if (s != null)
    {
      try
      {
        // Values such as 0 and 6 fall through and leave i null, so they are logged. The shared
        // constants are returned.
        switch (Integer.parseInt (s))
        {
        case 1:
          i = firstWeek;
          break;

        case 2:
          i = secondWeek;
          break;

        case 3:
          i = thirdWeek;
          break;

        case 4:
          i = fourthWeek;
          break;

        case 5:
          i = lastWeek;
          break;
        }
      }
      catch (NumberFormatException nfe)
      {}
      if (i == null)
      {
        System.err.println ("Invalid RecurrenceWeekOfMonth: " + s);
      }
    }
    return i;
  }


  /**
   * @param dom
   *          - the xml representation of the candidate WeekOfMonth instance.
   * @return the WeekOfMonth element created from the given xml.
   */
  static public WeekOfMonth fromXml (
      org.kxml2.kdom.Element dom)
  {
    // This goes straight to parse, so no RecurrenceType check applies to XML input. An empty
    // string gives null.
    return parse (dom.getChildCount () > 0 ? (String) dom.getChild (0) : "");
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
    return "Recurrence_WeekOfMonth";
  }
}
