package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * Contains appropriate values for <b>Recurrence_Interval</b>.
 */
public final class RecurrenceInterval extends IntegerElement implements CalendarTypes
{
	
	/**
	 * Constructs the RecurrenceInterval.
	 */
	private RecurrenceInterval (
	    int v)
	{
	  super(v);
	}

	/**
	 * Parse the RecurrenceInterval instance with the given String representation, if an instance can
	 * appear in a field with the given RecurrenceType.
	 * 
	 * @param t - the RecurrenceType.
	 * @param s - the String representation of the candidate RecurrenceInterval instance.
	 * @return The RecurrenceInterval instance, or <code>null</code> if invalid.
	 */
	static public RecurrenceInterval parseForType (
	    RecurrenceType t,
	    String s)
  {
    if (s != null)
    {
      try
      {
        final int i = Integer.parseInt (s);
        // Zero and negative numbers are rejected, as are types not listed below, null included.
        // All of these are logged.
        if (i > 0)
        {
          if (t == RecurrenceType.daily)
          {
            // Daily intervals are capped at 999, so "1500" gives 999.
            return new RecurrenceInterval (Math.min (i, 999));
          }
          else if ((t == RecurrenceType.weekly) || (t == RecurrenceType.monthly)
              || (t == RecurrenceType.monthlyNth))
          {
            // Weekly and monthly intervals are capped at 99, so "120" gives 99.
            return new RecurrenceInterval (Math.min (i, 99));
          }
          else if ((t == RecurrenceType.yearly) || (t == RecurrenceType.yearlyNth))
          {
            // Yearly types always end up with an interval of 1, whatever positive number is given.
            return new RecurrenceInterval (Math.min (i, 1));
          }
        }
      }
      catch (NumberFormatException nfe)
      {
      }
      System.err.println ("Invalid RecurrenceInterval: " + s);
    }
				return null;
	  }

	/**
	 * Parse the RecurrenceInterval instance with the given String representation.
	 * 
	 * @param s - the String representation of the RecurrenceInterval instance.
	 * @return The corresponding RecurrenceInterval instance, or <code>null</code> if invalid.
	 */
  static RecurrenceInterval parse (
      String s)
  {
    if (s != null)
    {
      try
      {
        // There is no sign check or cap here, so zero and negative numbers are accepted.
        return new RecurrenceInterval (Integer.parseInt (s));
      }
      catch (NumberFormatException nfe)
      {
      }
      System.err.println ("Invalid RecurrenceInterval: " + s);
    }
    return null;
  }


  /**
	 * @param dom - the xml representation of the candidate RecurrenceInterval instance.
	 * @return the RecurrenceInterval element created from the given xml.
	 */
	static public RecurrenceInterval fromXml (org.kxml2.kdom.Element dom)
	{
		// XML input goes through parse, not parseForType, so its values are neither capped nor
		// checked against a type.
		return parse (dom.getChildCount() > 0 ? (String)dom.getChild(0) : "");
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
		return "Recurrence_Interval";
	}
}
