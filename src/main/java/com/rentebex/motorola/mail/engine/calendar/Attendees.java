package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

/**
 * Contains appropriate values for <b>Attendees</b>.
 */
public final class Attendees extends ArrayProperty implements CalendarTypes
{
	/** Optional attendees. */
	public final Attendee[] attendees;

	/**
	 * Constructs the Attendees.
	 */
	private Attendees(Attendee[] attendees)
	{
		// The given array is stored and passed to setElements as it is; no copy is made.
		this.attendees = attendees;
		setElements(attendees);
	}

	
  /**
   * Attempts to create a {@link Attendees} instance with the given values, if the given
   * values are valid values for a {@link Attendees}.
   * 
   * @param va
   *          - the given values.
   * @return the Attendees instance, or <code>null</code> if the given values are invalid.
   */
  static public Attendees of (
      Attendee[] va)
  {
    // A null array or one with more than 1000 entries returns null rather than a shortened list.
    // An empty array is accepted.
    return ((va != null) && (va.length <= 1000))
      ? new Attendees (va) : null;
  }

  
  /**
	 * @param dom
	 *          - the xml representation of the candidate Attendees instance.
	 * @return the Attendees element created from the given xml.
	 */
	static public Attendees fromXml (org.kxml2.kdom.Element dom)
	{
    final Vector<Attendee> v1 = new Vector<Attendee> ();
    int nt = dom.getChildCount ();
    for (int i = 0; i < nt; i++)
    {
      final org.kxml2.kdom.Element dom1 = (org.kxml2.kdom.Element) dom.getChild (i);
      // Only children whose getName() equals "Attendee" are kept, and the rest are skipped. A child that
      // fails the cast throws ClassCastException to the caller.
      if (dom1.getName ().equals ("Attendee"))
      {
        v1.add (Attendee.parseNode (dom1));
      }
    }
    return Attendees.of (v1.toArray (new Attendee[0]));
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
		return "Attendees";
	}
}
