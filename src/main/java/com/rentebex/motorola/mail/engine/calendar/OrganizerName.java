package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Contains appropriate values for <b>Organizer_Name</b>.
 */
public final class OrganizerName extends StringElement implements CalendarTypes
{

	/**
	 * Constructs the OrganizerName element with the given value.
	 */
	private OrganizerName(String value)
	{
		super(value);
	}


  /**
   * Attempts to create an {@link OrganizerName} instance with the given value, if the given
   * value is a valid value for a {@link OrganizerName}.
   * 
   * @param s
   *          - the given value.
   * @return the OrganizerName instance, or <code>null</code> if the given value is invalid.
   */
  static public OrganizerName create (
      String s)
  {
    // Only null is rejected. Any other text becomes a name, the empty string included.
    return (s != null) ? new OrganizerName (s) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate OrganizerName instance.
	 * @return the OrganizerName element created from the given xml.
	 */
	static public OrganizerName fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, this returns a name holding the empty string rather than
	  // null.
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
		return "Organizer_Name";
	}
}
