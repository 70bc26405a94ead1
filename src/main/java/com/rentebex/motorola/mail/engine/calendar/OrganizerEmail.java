package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Contains appropriate values for <b>Organizer_Email</b>.
 */
public final class OrganizerEmail extends StringElement implements CalendarTypes
{

	/**
	 * Constructs the OrganizerEmail element with the given value.
	 */
	private OrganizerEmail(String value)
	{
		super(value);
	}


  /**
   * Attempts to create an {@link OrganizerEmail} instance with the given value, if the given
   * value is a valid value for a {@link OrganizerEmail}.
   * 
   * @param s
   *          - the given value.
   * @return the OrganizerEmail instance, or <code>null</code> if the given value is invalid.
   */
  static public OrganizerEmail create (
      String s)
  {
    // Only null is rejected. The text is not checked for any address format, and an empty string
    // still gives an element.
    return (s != null) ? new OrganizerEmail (s) : null;
  }

  
	/**
	 * @param dom
	 *          - the xml representation of the candidate OrganizerEmail instance.
	 * @return the OrganizerEmail element created from the given xml.
	 */
	static public OrganizerEmail fromXml (org.kxml2.kdom.Element dom)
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
		return "Organizer_Email";
	}
}
