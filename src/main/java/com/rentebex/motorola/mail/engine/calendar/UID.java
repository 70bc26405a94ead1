package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Contains appropriate values for <b>UID</b>.
 */
public final class UID extends StringElement implements CalendarTypes
{

	/**
	 * Constructs the UID element with the given value.
	 */
	private UID(String value)
	{
		super(value);
	}


  /**
   * Attempts to create a {@link UID} instance with the given value, if the given
   * value is a valid value for a {@link UID}.
   * 
   * @param s
   *          - the given value.
   * @return the UID instance, or <code>null</code> if the given value is invalid.
   */
  static public UID create (
      String s)
  {
    // Only null is rejected. Any other text, the empty string included, becomes a UID.
    return (s != null) ? new UID (s) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate UID instance.
	 * @return the UID element created from the given xml.
	 */
	static public UID fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, the result is a UID with an empty value rather than null.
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
		return "UID";
	}
}
