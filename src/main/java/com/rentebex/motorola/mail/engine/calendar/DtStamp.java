package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Contains appropriate values for <b>DTStamp</b>.
 */
public final class DtStamp extends DateElement implements CalendarTypes
{

	/**
	 * Constructs the DTStamp element with the given value.
	 */
	public DtStamp(String s)
	{
		// The constructor is public, so a DtStamp can be built directly without going through the
		// null check in create.
		super(s);
	}


  /**
   * Attempts to create a {@link DtStamp} instance with the given value, if the given
   * value is a valid value for a {@link DtStamp}.
   * 
   * @param s
   *          - the given value.
   * @return the DtStamp instance, or <code>null</code> if the given value is invalid.
   */
  static public DtStamp create (
      String s)
  {
    return (s != null) ? new DtStamp (s) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate DtStamp instance.
	 * @return the DtStamp element created from the given xml.
	 */
	static public DtStamp fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, the empty string goes to create, which still returns an
	  // element.
	  return create (dom.getChildCount() > 0 ? (String)dom.getChild(0) : "");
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
		return "DTStamp";
	}
}
