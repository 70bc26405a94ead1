package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Contains appropriate values for <b>Exception_IsDeleted</b>.
 */
public final class ExceptionIsDeleted extends BooleanElement implements CalendarTypes
{
	/**
	 * Constructs the ExceptionIsDeleted.
	 */
	private ExceptionIsDeleted (boolean value)
	{
		super (value);
	}


  /**
   * Parse the ExceptionIsDeleted instance with the given String representation.
   * 
   * @param s
   *          - the String representation of the ExceptionIsDeleted instance.
   * @return the corresponding ExceptionIsDeleted instance, or <code>null</code> if invalid.
   */
  static public ExceptionIsDeleted parse (
      String s)
  {
    if (s != null)
    {
      try
      {
        // Any nonzero integer counts as deleted and 0 as not deleted, so "-1" also means deleted.
        return new ExceptionIsDeleted (Integer.parseInt (s) != 0);
      }
      catch (NumberFormatException nfe)
      {}
      // This is reached only when parseInt fails, as it does for text like "true" and for the
      // empty string used by fromXml.
      System.err.println ("Invalid Deleted: " + s);
    }
    return null;
  }


	/**
	 * @param dom
	 *          - the xml representation of the candidate ExceptionIsDeleted instance.
	 * @return
	 *          the ExceptionIsDeleted instance, or <code>null</code> if there is no valid
	 *         one available.
	 */
	static public ExceptionIsDeleted fromXml (org.kxml2.kdom.Element dom)
	{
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
		return "Exception_IsDeleted";
	}
}
