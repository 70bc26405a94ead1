/*
 * Wraps an appointment's TimeZone value as a calendar string element. parse and fromXml are the
 * only ways to build one. Neither decodes nor checks the text, so any non-null string, an empty
 * one included, becomes an instance.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Contains appropriate values for <b>TimeZone</b>: the base64 time zone blob of an appointment.
 */
public final class TimeZone extends StringElement implements CalendarTypes
{

	/**
	 * Constructs the TimeZone element with the given value.
	 */
	private TimeZone(String value)
	{
		// Private, so instances come only from parse, which rejects null.
		super(value);
	}


  /**
   * Only null is rejected; the text is stored without checking the blob.
   * 
   * @param s
   *          - the given value.
   * @return the TimeZone instance, or <code>null</code> if the given value is null.
   */
  static public TimeZone parse (
      String s)
  {
    return (s != null) ? new TimeZone (s) : null;
  }


  /**
	 * @param dom
	 *          - the xml representation of the candidate TimeZone instance.
	 * @return the TimeZone element created from the given xml.
	 */
	static public TimeZone fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, a TimeZone with an empty value is returned, not null.
	  return parse (dom.getChildCount () > 0 ? (String) dom.getChild (0) : "");
	}


  /** {@inheritDoc} */
	@Override
	public ElementType getProperty ()
	{
		// Returns the same property as DayOfMonth, grouping the two as calendar elements.
		return calendarProperty;
	}


	/** {@inheritDoc} */
	@Override
	public String getPropertyName ()
	{
		// The name reported for this element.
		return "TimeZone";
	}
}
