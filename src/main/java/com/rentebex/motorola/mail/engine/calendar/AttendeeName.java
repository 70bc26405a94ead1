package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Contains appropriate values for <b>Attendee_Name</b>.
 */
public final class AttendeeName extends StringElement implements CalendarTypes
{

	/**
	 * Constructs the AttendeeName element with the given value.
	 */
	private AttendeeName(String value)
	{
		super(value);
	}


  /**
   * Attempts to create an {@link AttendeeName} instance with the given value, if the given
   * value is a valid value for a {@link AttendeeName}.
   * 
   * @param s
   *          - the given value.
   * @return the AttendeeName instance, or <code>null</code> if the given value is invalid.
   */
  static public AttendeeName create (
      String s)
  {
    // Only null is rejected. Any other text becomes an AttendeeName, the empty string included.
    return (s != null) ? new AttendeeName (s) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate AttendeeName instance.
	 * @return the AttendeeName element created from the given xml.
	 */
	static public AttendeeName fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, the result is an AttendeeName with an empty value rather
	  // than null.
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
		return "Attendee_Name";
	}
}
