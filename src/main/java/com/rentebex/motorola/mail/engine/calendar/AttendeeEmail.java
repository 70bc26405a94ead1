package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Contains appropriate values for <b>Attendee_Email</b>.
 */
public final class AttendeeEmail extends StringElement implements CalendarTypes
{

	/**
	 * Constructs the AttendeeEmail element with the given value.
	 */
	private AttendeeEmail(String value)
	{
		super(value);
	}


  /**
   * Attempts to create an {@link AttendeeEmail} instance with the given value, if the given
   * value is a valid value for a {@link AttendeeEmail}.
   * 
   * @param s
   *          - the given value.
   * @return the AttendeeEmail instance, or <code>null</code> if the given value is invalid.
   */
  static public AttendeeEmail create (
      String s)
  {
    // Only null is rejected. The text is not checked for any address format, and the empty string
    // is accepted.
    return (s != null) ? new AttendeeEmail (s) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate AttendeeEmail instance.
	 * @return the AttendeeEmail element created from the given xml.
	 */
	static public AttendeeEmail fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, this builds an element holding the empty string, not null.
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
		return "Attendee_Email";
	}
}
