package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * Contains appropriate values for <b>Recurrence_Occurrences</b>.
 */
public final class RecurrenceOccurrences extends IntegerElement implements CalendarTypes
{

  /**
   * Constructs the RecurrenceOccurrences.
   */
  private RecurrenceOccurrences (
      int v)
  {
    // There is no upper limit on the count. The positive check is made only in parse.
    super (v);
  }


  /**
   * Parse the RecurrenceOccurrences instance with the given String representation.
   * 
   * @param s
   *          - the String representation of the RecurrenceOccurrences instance.
   * @return the corresponding RecurrenceOccurrences instance, or <code>null</code> if
   *         invalid.
   */
  static public RecurrenceOccurrences parse (
      String s)
  {
    if (s != null)
    {
      try
      {
        final int i = Integer.parseInt (s);
        // Only positive counts are kept. Values like "0" and "-3" are logged just like non-numeric
        // text and give null.
        if (i > 0)
        {
          return new RecurrenceOccurrences (i);
        }
      }
      catch (NumberFormatException nfe)
      {}
      System.err.println ("Invalid RecurrenceOccurrences: " + s);
    }
    return null;
  }


  /**
   * @param dom
   *          - the xml representation of the candidate RecurrenceOccurrences instance.
   * @return the RecurrenceOccurrences element created from the given xml.
   */
  static public RecurrenceOccurrences fromXml (
      org.kxml2.kdom.Element dom)
  {
    // An empty string, used when dom.getChildCount() is not positive, fails parseInt and gives null.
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
    return "Recurrence_Occurrences";
  }
}
