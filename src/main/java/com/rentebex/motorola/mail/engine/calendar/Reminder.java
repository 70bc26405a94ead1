package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * Contains appropriate values for <b>Reminder_MinsBefore</b>.
 */
public final class Reminder extends IntegerElement implements CalendarTypes
{

	/**
	 * Constructs the Reminder element with the given value.
	 */
	private Reminder(int value)
	{
		super(value);
	}


  /**
   * Parse the Reminder instance with the given String representation.
   * 
   * @param s
   *          - the String representation of the Reminder instance.
   * @return the corresponding Reminder instance, or <code>null</code> if invalid.
   */
  static public Reminder parse (
      String s)
  {
    if (s != null)
    {
      try
      {
        // Any integer is accepted, zero and negative numbers included. Non-integer text is logged
        // and returns null.
        return new Reminder (Integer.parseInt (s));
      }
      catch (NumberFormatException nfe)
      {}
      System.err.println ("Invalid Reminder: " + s);
    }
    return null;
  }


	/**
	 * @param dom
	 *          - the xml representation of the candidate Reminder instance.
	 * @return the Reminder element created from the given xml.
	 */
	static public Reminder fromXml (org.kxml2.kdom.Element dom)
	{
	  // An empty string, used when dom.getChildCount() is not positive, fails parseInt and gives null.
	  return parse (dom.getChildCount () > 0 ? (String) dom.getChild (0) : "");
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
		return "Reminder_MinsBefore";
	}
}
