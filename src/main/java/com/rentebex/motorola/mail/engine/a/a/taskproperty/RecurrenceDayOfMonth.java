/*
 * Parses the day of the month on which a task recurs from integer text into an integer element.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

public final class RecurrenceDayOfMonth extends IntegerElement implements TasksComponent
{
  private RecurrenceDayOfMonth(int value) { super(value); }

  @Override
  public String getName() { return "RecurrenceDayOfMonth"; }

  public static RecurrenceDayOfMonth parseValue(String string)
  {
    if (string != null) try
    {
      // Any int parses, so "0" or "40" are kept as given; non-numeric text is logged and yields
      // null, and null input yields null silently.
      return new RecurrenceDayOfMonth(Integer.parseInt(string));
    } catch (NumberFormatException e) { System.err.println("Invalid RecurrenceDayOfMonth: "+string); }

    return null;
  }

  public static RecurrenceDayOfMonth fromItem(Element item)
  {
    // When item.getChildCount() is not positive, the empty string fails parsing, so this logs and gives null.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
