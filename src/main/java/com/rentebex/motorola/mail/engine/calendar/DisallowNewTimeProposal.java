package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Contains appropriate values for <b>DisallowNewTimeProposal</b>.
*/
public final class DisallowNewTimeProposal extends BooleanElement implements CalendarTypes
{
	/**
	 * Constructs the DisallowNewTimeProposal.
	 */
	private DisallowNewTimeProposal (boolean disallowNewTimeProposal)
	{
		// The constructor is private, so instances come only from parse and fromXml.
		super (disallowNewTimeProposal);
	}


	/**
	 * Parse the DisallowNewTimeProposal instance with the given String representation.
	 * 
	 * @param s - the String representation of the DisallowNewTimeProposal instance.
	 * @return The corresponding DisallowNewTimeProposal instance, or <code>null</code> if invalid.
	 */
  static public DisallowNewTimeProposal parse (
      String s)
  {
    DisallowNewTimeProposal i = null;
    if (s != null)
    {
      try
      {
        // Any nonzero integer means true and 0 means false. Text such as "true" fails parseInt, is
        // logged and gives null.
        i = new DisallowNewTimeProposal (Integer.parseInt (s) != 0);
      }
      catch (NumberFormatException nfe)
      {
        System.err.println ("Invalid value: " + s);
      }
    }
    return i;
  }


	/**
	 * @param dom -
   *          the xml representation of the candidate DisallowNewTimeProposal instance.
	 * @return
   *          The DisallowNewTimeProposal instance, or <code>null</code> if there is no valid
   *         one available.
	 */
  static public DisallowNewTimeProposal fromXml (
      org.kxml2.kdom.Element dom)
  {
    // When dom.getChildCount() is not positive, the empty string fails parseInt and null is returned.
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
    // The same buffer is returned so the caller can keep appending to it.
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
		return "DisallowNewTimeProposal";
	}
}
