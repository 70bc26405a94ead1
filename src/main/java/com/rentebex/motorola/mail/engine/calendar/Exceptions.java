package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

/**
 * Contains appropriate values for <b>Exceptions</b>.
 */
public final class Exceptions extends ArrayProperty implements CalendarTypes
{
  /** Optional Exceptions. */
  public final ExceptionEntry[] exceptions;

  /**
   * Constructs the Exceptions.
   */
  private Exceptions (
      ExceptionEntry[] exceptions)
  {
    this.exceptions = exceptions;
    setElements (exceptions);
  }


  /**
   * Attempts to create an {@link Exceptions} instance with the given exceptions.
   * 
   * @param ve
   *          - the given exceptions.
   * @return the Exceptions instance, or <code>null</code> if the given array is
   *         <code>null</code>.
   */
  static public Exceptions of (
      ExceptionEntry[] ve)
  {
    // Unlike Attendees, there is no upper limit on the count. An empty array still gives an
    // instance.
    return (ve != null) ? new Exceptions (ve) : null;
  }


  /**
   * @param dom
   *          - the xml representation of the candidate Exceptions instance.
   * @return the Exceptions element created from the given xml.
   */
  static public Exceptions fromXml (
      org.kxml2.kdom.Element dom)
  {
    Exceptions f = null;
    try
    {
      final Vector<ExceptionEntry> v = new Vector<ExceptionEntry> ();
      final int nt = dom.getChildCount ();
      for (int i = 0; i < nt; i++)
      {
        final org.kxml2.kdom.Element dom1 = (org.kxml2.kdom.Element) dom.getChild (i);
        // Children whose getName() is not "Exception" are skipped.
        if (dom1.getName ().equals ("Exception"))
        {
          v.add (ExceptionEntry.parseNode (dom1));
        }
      }
      // A ClassCastException anywhere in the loop drops every entry gathered so far, and the
      // method returns null.
      f = Exceptions.of (v.toArray (new ExceptionEntry[0]));
    }
    catch (ClassCastException cce)
    {
    }
    return f;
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
    return "Exceptions";
  }
}
