package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Contains appropriate values for <b>Recurrence_DayOfWeek</b>.
 */
public final class DayOfWeek extends EnumProperty implements CalendarTypes
{
  /**
   * Each day's value is its own bit, so a set of days is the sum of their values; for example,
   * Monday and Friday together are 2 + 32 = 34.
   */
  public static final DayOfWeek sunday = new DayOfWeek (1, "Sunday");
  public static final DayOfWeek monday = new DayOfWeek (2, "Monday");
  public static final DayOfWeek tuesday = new DayOfWeek (4, "Tuesday");
  public static final DayOfWeek wednesday = new DayOfWeek (8, "Wednesday");
  public static final DayOfWeek thursday = new DayOfWeek (16, "Thursday");
  public static final DayOfWeek friday = new DayOfWeek (32, "Friday");
  public static final DayOfWeek saturday = new DayOfWeek (64, "Saturday");

  /**
   * Array of all the valid DayOfWeek values.
   */
  private static final DayOfWeek[] allDays = { sunday, monday, tuesday,
      wednesday, thursday, friday, saturday };


  private DayOfWeek (
      int v,
      String s)
  {
    super(v, s);
  }


  /**
   * Parse the DayOfWeek instance with the given String representation, if an instance
   * can appear in a field with the given RecurrenceType.
   * 
   * @param t
   *          - the RecurrenceType.
   * @param s
   *          - the String representation of the candidate DayOfWeek instance.
   * @return The corresponding DayOfWeek instance, or <code>null</code> if invalid.
   */
  static public DayOfWeek parseForType (
      RecurrenceType t,
      String s)
  {
    if (s != null)
    {
      // Only weekly and monthlyNth accept a day of week. Any other type, null included, is logged
      // and gives null. A null string gives null without logging.
      if ((t == RecurrenceType.weekly) || (t == RecurrenceType.monthlyNth))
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
   * Parse the DayOfWeek instance with
   * the given String representation.
   * @param s
   *          - the String representation of the DayOfWeek instance.
   * @return
   *         The corresponding DayOfWeek instance, or <code>null</code> if invalid.
   */
  static DayOfWeek parse (
      String s)
  {
    if (s != null)
    {
      try
      {
        final int i = Integer.parseInt (s);
        // Zero and negative numbers are rejected. Bits above 64 match no day, so 128 on its own
        // produces no name and is rejected too.
        if (i > 0)
        {
          final StringBuffer sb = new StringBuffer ();
          /*
           * Create a String containing the names of included days. If more than one day
           * is included, the separator is a comma.
           */
          for (DayOfWeek d : allDays)
          {
            // A value of 3 sets the Sunday and Monday bits and builds "Sunday, Monday".
            if ((d.getValue() & i) != 0)
            {
              sb.append (d.getName () + ", ");
            }
          }
          if (sb.length () > 0)
          {
            // The trailing ", " is cut off. The result is a new instance that keeps the parsed
            // number as its value, so it is never == to the day constants, even for a single day.
            return new DayOfWeek (i, sb.substring (0, sb.length () - 2));
          }
        }
      }
      catch (NumberFormatException nfe)
      {}
      System.err.println ("Invalid RecurrenceDayOfWeek: " + s);
    }
    return null;
  }


  /**
   * @param dom
   *          - the xml representation of the candidate DayOfWeek instance.
   * @return the DayOfWeek element created from the given xml.
   */
  static public DayOfWeek fromXml (
      org.kxml2.kdom.Element dom)
  {
    // This goes straight to parse, skipping the RecurrenceType check. An empty string fails
    // parseInt and gives null.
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
    return "Recurrence_DayOfWeek";
  }
}
