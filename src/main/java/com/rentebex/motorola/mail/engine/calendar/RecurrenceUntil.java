package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.DateTextProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Contains appropriate values for <b>Recurrence_Until</b>.
 */

public final class RecurrenceUntil extends DateTextProperty implements CalendarTypes
{
	
 /**
	 * Constructs the RecurrenceUntil element with the given value.
	 */
	private RecurrenceUntil(String value)
	{
		super(value);
	}
	
  /**
   * Attempts to create a {@link RecurrenceUntil} instance with the given value, if the given
   * value is a valid value for a {@link RecurrenceUntil}.
   * 
   * @param s
   *          - the given value.
   * @return the RecurrenceUntil instance, or <code>null</code> if the given value is invalid.
   */
  static public RecurrenceUntil create (
      String s)
  {
    // Only null is rejected. The text is handed to DateTextProperty without being checked here.
    return (s != null) ? new RecurrenceUntil (s) : null;
  }

  /**
	 * @param dom
	 *          - the xml representation of the candidate RecurrenceUntil instance.
	 * @return the RecurrenceUntil element created from the given xml.
	 */
	static public RecurrenceUntil fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, an element with an empty string is created instead of null.
	  return create (dom.getChildCount () > 0 ? (String) dom.getChild (0) : "");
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
		return "Recurrence_Until";
	}

}
