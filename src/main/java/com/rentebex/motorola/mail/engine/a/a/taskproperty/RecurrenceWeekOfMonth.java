/*
 * Parses the week of the month in which a task recurs from integer text into an integer element.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

public final class RecurrenceWeekOfMonth extends IntegerElement implements TasksComponent
{
  /**
   * Private, so parseValue and fromItem are the only ways to build one.
   */
  private RecurrenceWeekOfMonth(int value) { super(value); }

  @Override
  public String getName() { return "RecurrenceWeekOfMonth"; }

  public static RecurrenceWeekOfMonth parseValue(String string)
  {
    if (string != null) try
    {
      // Any int is accepted, so "0" or "9" are kept as given; non-numeric text is logged and
      // yields null, and null input yields null silently.
      return new RecurrenceWeekOfMonth(Integer.parseInt(string));
    } catch (NumberFormatException e) { System.err.println("Invalid RecurrenceWeekOfMonth: "+string); }

    return null;
  }

  public static RecurrenceWeekOfMonth fromItem(Element item)
  {
    // When item.getChildCount() is not positive, the empty string fails parsing, so this logs and returns
    // null.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
