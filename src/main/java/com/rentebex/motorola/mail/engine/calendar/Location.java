package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Contains appropriate values for <b>Location</b>.
 */
public final class Location extends StringElement implements CalendarTypes
{

	/**
	 * Constructs the Location element with the given value.
	 */
	private Location(String value)
	{
		super(value);
	}


  /**
   * Attempts to create a {@link Location} instance with the given value, if the given
   * value is a valid value for a {@link Location}.
   * 
   * @param s
   *          - the given value.
   * @return the Location instance, or <code>null</code> if the given value is invalid.
   */
  static public Location create (
      String s)
  {
    // Only null is rejected. The empty string and any other text become a Location unchecked.
    return (s != null) ? new Location (s) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate Location instance.
	 * @return the Location element created from the given xml.
	 */
	static public Location fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, a Location with an empty value is returned, not null.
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
		return "Location";
	}
}
