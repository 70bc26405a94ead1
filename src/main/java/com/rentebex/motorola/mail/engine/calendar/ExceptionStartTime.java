package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Contains appropriate values for <b>Exception_StartTime</b>.
 */
public final class ExceptionStartTime extends DateElement implements CalendarTypes
{

	/**
	 * Constructs the ExceptionStartTime element with the given value.
	 */
	private ExceptionStartTime(String value)
	{
		super(value);
	}


  /**
   * Attempts to create a {@link ExceptionStartTime} instance with the given value, if the given
   * value is a valid value for a {@link ExceptionStartTime}.
   * 
   * @param s
   *          - the given value.
   * @return the ExceptionStartTime instance, or <code>null</code> if the given value is invalid.
   */
  static public ExceptionStartTime create (
      String s)
  {
    // Only null is rejected. The text goes to DateElement without being checked here.
    return (s != null) ? new ExceptionStartTime (s) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate ExceptionStartTime instance.
	 * @return the ExceptionStartTime element created from the given xml.
	 */
	static public ExceptionStartTime fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, an element with an empty value is built rather than null.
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
		return "Exception_StartTime";
	}
}
