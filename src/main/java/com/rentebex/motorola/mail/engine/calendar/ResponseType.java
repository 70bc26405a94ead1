package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Contains appropriate values for <b>ResponseType</b>.
 */
public final class ResponseType extends IntegerElement implements CalendarTypes
{
	/**
	 * Constructs the ResponseType.
	 */
	public ResponseType(int type)
	{
		// This constructor is public, and the values are not limited to a fixed set.
		super(type);
	}


	/**
	 * Parse the ResponseType instance with the given String representation.
	 * 
	 * @param s
	 *          - the String representation of the ResponseType instance.
	 * @return The corresponding ResponseType instance, or <code>null</code> if invalid.
	 */
  static public ResponseType parse (
      String s)
  {
    ResponseType i = null;
    if (s != null)
    {
      try
      {
        // Any integer is accepted without a range check. Only non-integer text is logged, and null
        // comes back.
        i = new ResponseType (Integer.parseInt (s));
      }
      catch (NumberFormatException nfe)
      {
        System.err.println ("Invalid value: " + s);
      }
    }
    return i;
  }


	/**
	 * @param dom
	 *          - the xml representation of the candidate ResponseType instance.
	 * @return The ResponseType, or <code>null</code> if there is no valid one available.
	 */
  static public ResponseType fromXml (
      org.kxml2.kdom.Element dom)
  {
    // When dom.getChildCount() is not positive, the empty string fails to parse and null is returned.
    return parse (dom.getChildCount () > 0 ? (String) dom.getChild (0) : "");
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
    if (version.compareTo (ProtocolVersion.responseTypeVersion) >= 0)
    {
      return super.appendValue (sb, withTag, attr, version, ctx);
    }
    // The caller gets its own buffer back unchanged, so it can keep appending.
    return sb;
  }


  /** {@inheritDoc} */
	@Override
  public ElementType getProperty()
  {
    return calendarProperty;
  }


	/** {@inheritDoc} */
	@Override
	public String getPropertyName ()
	{
		return "ResponseType";
	}
}
