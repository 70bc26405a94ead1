/*
 * Validates and wraps a Recurrence_DayOfMonth value, an integer from 1 to 31, as a calendar
 * element. Text comes in through parseForType, which first requires a monthly or yearly
 * RecurrenceType, or through fromXml, which reads the element's first child as text. Both end in
 * parse, the only place that builds an instance. Bad input is reported on standard error and gives
 * null rather than an exception.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * Contains appropriate values for <b>Recurrence_DayOfMonth</b>, 1 to 31.
 */
public final class DayOfMonth extends IntegerElement implements CalendarTypes
{

  /**
   * Private, so every instance has passed the 1 to 31 check in parse.
   */
  private DayOfMonth (
      int v)
  {
    super (v);
  }


  /**
   * Parse the DayOfMonth instance with the given String representation, if an instance can
   * appear in a field with the given RecurrenceType.
   * 
   * @param t
   *          - the RecurrenceType.
   * @param s
   *          - the String representation of the candidate DayOfMonth instance.
   * @return The corresponding DayOfMonth instance, or <code>null</code> if invalid.
   */
  static public DayOfMonth parseForType (
      RecurrenceType t,
      String s)
  {
    if (s != null)
    {
      // Only monthly and yearly take a day of month. Other types, null included, are logged and
      // give null. A null string gives null without logging.
      if ((t == RecurrenceType.monthly) || (t == RecurrenceType.yearly))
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
   * Parse the DayOfMonth instance with the given String representation.
   * 
   * @param s
   *          - the String representation of the DayOfMonth instance.
   * @return the corresponding DayOfMonth instance, or <code>null</code> if invalid.
   */
  static DayOfMonth parse (
      String s)
  {
    if (s != null)
    {
      try
      {
        final int i = Integer.parseInt (s);
        // The range is inclusive: "1" and "31" pass, while "0" and "32" fail. There is no check
        // against the month's length, so "31" is accepted for any month.
        if ((i >= 1) && (i <= 31))
        {
          return new DayOfMonth (i);
        }
      }
      catch (NumberFormatException nfe)
      {}
      // Reached both when the number is out of range and when parseInt throws. Examples are "abc",
      // " 5" with a leading space, and the empty string fromXml passes for a childless element. A
      // null string skips this log.
      System.err.println ("Invalid RecurrenceDayOfMonth: " + s);
    }
    return null;
  }


  /**
   * @param dom
   *          - the xml representation of the candidate DayOfMonth instance.
   * @return the DayOfMonth element created from the given xml.
   */
  static public DayOfMonth fromXml (
      org.kxml2.kdom.Element dom)
  {
    // XML input goes straight to parse, without the RecurrenceType check.
    return parse (dom.getChildCount () > 0 ? (String) dom.getChild (0) : "");
  }


  /** {@inheritDoc} */
  @Override
  public ElementType getProperty ()
  {
    // Returns the same property TimeZone returns, so both count as calendar elements.
    return calendarProperty;
  }


  /** {@inheritDoc} */
  @Override
  public String getPropertyName ()
  {
    // The name that identifies this element, matching the Recurrence_DayOfMonth tag.
    return "Recurrence_DayOfMonth";
  }
}
