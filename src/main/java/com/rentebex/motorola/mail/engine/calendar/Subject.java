package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Contains appropriate values for <b>Subject</b>.
 */
public final class Subject extends StringElement implements CalendarTypes
{

	/**
	 * Constructs the Subject element with the given value.
	 */
	private Subject(String value)
	{
		super(value);
	}
	

  /**
   * Attempts to create a {@link Subject} instance with the given value, if the given
   * value is a valid value for a {@link Subject}.
   * 
   * @param s
   *          - the given value.
   * @return the Subject instance, or <code>null</code> if the given value is invalid.
   */
  static public Subject create (
      String s)
  {
    // Only null is rejected. Any other text, empty included, becomes a Subject unchecked.
    return (s != null) ? new Subject (s) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate Subject instance.
	 * @return the Subject element created from the given xml.
	 */
	static public Subject fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, a Subject holding the empty string is returned, not null.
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
		return "Subject";
	}
}
