package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Contains appropriate values for <b>Recurrence_Type</b>.
 */
public final class RecurrenceType extends EnumProperty implements CalendarTypes
{
	/** Recurs daily */
	public static final RecurrenceType daily = new RecurrenceType (0, "Recurs daily");
	/** Recurs weekly */
  public static final RecurrenceType weekly = new RecurrenceType (1, "Recurs weekly");
  /** Recurs monthly */
  public static final RecurrenceType monthly = new RecurrenceType (2, "Recurs monthly");
	/** Recurs monthly on the nth day */
  public static final RecurrenceType monthlyNth = new RecurrenceType (3, "Recurs monthly on the nth day");
	/** Recurs yearly */
  public static final RecurrenceType yearly = new RecurrenceType (5, "Recurs yearly");
	/** Recurs yearly on the nth day */
  public static final RecurrenceType yearlyNth = new RecurrenceType (6, "Recurs yearly on the nth day");

  /**
	 * Constructs the RecurrenceType element.
	 */
	private RecurrenceType (
	    int v,
	    String s)
	{
		super (v, s);
	}


  /**
   * Parse the RecurrenceType instance with the given String representation.
   * 
   * @param s
   *          - the String representation of the RecurrenceType instance.
   * @return the corresponding RecurrenceType instance, or <code>null</code> if invalid.
   */
  static public RecurrenceType parse (
      String s)
  {
    RecurrenceType i = null;
    if (s != null)
    {
      try
      {
        // The accepted numbers are 0, 1, 2, 3, 5 and 6. Both 4 and any other number fall through
        // the switch, leave i null and are logged. Text that is not an integer is logged the same
        // way. A null string returns null without logging.
        switch (Integer.parseInt (s))
        {
          case 0:
            i = daily;
            break;

          case 1:
            i = weekly;
            break;

          case 2:
            i = monthly;
            break;

          case 3:
            i = monthlyNth;
            break;

          case 5:
            i = yearly;
            break;

          case 6:
            i = yearlyNth;
            break;
        }
      }
      catch (NumberFormatException nfe)
      {}
      if (i == null)
      {
        System.err.println ("Invalid RecurrenceType: " + s);
      }
    }
    // The shared constants are returned, so callers such as DayOfWeek.parseForType can compare
    // types with ==.
    return i;
  }


  /**
	 * @param dom
	 *          - the xml representation of the candidate RecurrenceType instance.
	 * @return the RecurrenceType element created from the given xml.
	 */
	static public RecurrenceType fromXml (org.kxml2.kdom.Element dom)
	{
		// An empty string, used when dom.getChildCount() is not positive, fails parseInt and gives null.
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
		return "Recurrence_Type";
	}
}
