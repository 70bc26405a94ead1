package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Contains appropriate values for <b>CalendarType</b>.
 */
public final class CalendarType extends IntegerElement implements CalendarTypes
{
	/**
	 * Constructs the CalendarType.
	 */
	public CalendarType(int type)
	{
		// This constructor is public, and it accepts any integer with no range check.
		super(type);
	}


	/**
	 * Parse the CalendarType instance with the given String representation.
	 * 
	 * @param s
	 *          - the String representation of the CalendarType instance.
	 * @return The corresponding CalendarType instance, or <code>null</code> if invalid.
	 */
	static public CalendarType parse (String s)
	{
		CalendarType i = null;
		if (s != null)
		{
			try
			{
				// Any integer is accepted, negatives included. Only non-integer text is logged and
				// returns null.
				i = new CalendarType(Integer.parseInt (s));
			}
			catch (NumberFormatException nfe)
			{
				System.err.println("Invalid value: "+s);
			}
		}
		return i;
	}


	/**
	 * @param dom
	 *          - the xml representation of the candidate CalendarType instance.
	 * @return The CalendarType, or <code>null</code> if there is no valid one available.
	 */
	static public CalendarType fromXml (org.kxml2.kdom.Element dom)
	{
		// An empty string, used when dom.getChildCount() is not positive, fails parseInt and gives null.
		return parse (dom.getChildCount() > 0 ? (String)dom.getChild(0) : "");
	}


  /** {@inheritDoc} */
	@Override
  public StringBuffer appendValue (
      StringBuffer sb,
      ElementType withTag,
      ElementType[] attr,
      ProtocolVersion version,
      AppendContext ctx)
  {
    // Older protocol versions do not know this element, so nothing is written for them.
    if (version.compareTo (ProtocolVersion.calendarTypeVersion) >= 0)
    {
      return super.appendValue (sb, withTag, attr, version, ctx);
    }
    // The same buffer is returned so the caller can keep appending to it.
    return sb;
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
		return "CalendarType";
	}
}
