package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Contains appropriate values for <b>EndTime</b>.
 */
public final class EndTime extends DateElement implements CalendarTypes
{

	/**
	 * Constructs the EndTime element with the given value.
	 */
	private EndTime(String value)
	{
		super(value);
	}


  /**
   * Attempts to create a {@link EndTime} instance with the given value, if the given
   * value is a valid value for a {@link EndTime}.
   * 
   * @param s
   *          - the given value.
   * @return the EndTime instance, or <code>null</code> if the given value is invalid.
   */
  static public EndTime create (
      String s)
  {
    // Only null is rejected. Any other text, empty included, is passed to DateElement.
    return (s != null) ? new EndTime (s) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate EndTime instance.
	 * @return the EndTime element created from the given xml.
	 */
	static public EndTime fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, an EndTime with an empty value results, not null.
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
		return "EndTime";
	}
}
