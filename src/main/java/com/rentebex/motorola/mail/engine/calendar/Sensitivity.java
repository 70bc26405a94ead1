package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Contains appropriate values for <b>Sensitivity</b>.
 */
public final class Sensitivity extends EnumProperty implements CalendarTypes
{
  /**
   * The wire values run from 0 to 3. The constant named restricted carries the name "Private".
   */
  public static final Sensitivity	normal	= new Sensitivity(0, "Normal");
  public static final Sensitivity personal = new Sensitivity(1, "Personal");
  public static final Sensitivity restricted = new Sensitivity(2, "Private");
  public static final Sensitivity confidential = new Sensitivity(3, "Confidential");

  /**
	 * Constructs the Sensitivity.
	 */
	private Sensitivity (
	    int v,
	    String s)
	{
		super (v, s);
	}


	/**
	 * Parse the Sensitivity instance with the given String representation.
	 * 
	 * @param s
	 * @return the corresponding Sensitivity instance, or <code>null</code> if invalid.
	 */
  static public Sensitivity parse (
      String s)
  {
    Sensitivity i = null;
    if (s != null)
    {
      try
      {
        // Numbers outside 0 to 3 and non-numeric text both leave i null, which is logged. The
        // shared constants are returned, so == comparison works.
        switch (Integer.parseInt (s))
        {
          case 0:
            i = normal;
            break;

          case 1:
            i = personal;
            break;

          case 2:
            i = restricted;
            break;

          case 3:
            i = confidential;
            break;
        }
      }
      catch (NumberFormatException nfe)
      {}
      if (i == null)
      {
        System.err.println ("Invalid Sensitivity: " + s);
      }
    }
    return i;
  }


	/**
	 * @param dom
	 *          - the xml representation of the candidate Sensitivity instance.
	 * @return the Sensitivity element created from the given xml.
	 */
	static public Sensitivity fromXml (org.kxml2.kdom.Element dom)
	{
		// When dom.getChildCount() is not positive, the empty string is parsed and gives null.
		return parse (dom.getChildCount() > 0 ? (String)dom.getChild(0) : "");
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
		return "Sensitivity";
	}
}
