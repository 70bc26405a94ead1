package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Contains appropriate values for <b>Category</b>.
 */
public final class Category extends StringElement implements CalendarTypes
{

	/**
	 * Constructs the Category element with the given value.
	 */
	private Category(String value)
	{
		super(value);
	}


  /**
   * Attempts to create a {@link Category} instance with the given value, if the given
   * value is a valid value for a {@link Category}.
   * 
   * @param s
   *          - the given value.
   * @return the Category instance, or <code>null</code> if the given value is invalid.
   */
  static public Category create (
      String s)
  {
    // Only null is rejected. Any other text becomes a Category with no further check, and that
    // includes the empty string.
    return (s != null) ? new Category (s) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate Category instance.
	 * @return the Category element created from the given xml.
	 */
	static public Category fromXml (org.kxml2.kdom.Element dom)
	{
	  // When dom.getChildCount() is not positive, this returns a Category holding the empty string, not null.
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
		return "Category";
	}
}
