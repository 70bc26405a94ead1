/*
 * Parses the RecurrenceDeadOccur flag from integer text into a boolean element tagged with the
 * tasks component.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class RecurrenceDeadOccur extends BooleanElement implements TasksComponent
{
  /**
   * Private, so instances come only from parseValue.
   */
  private RecurrenceDeadOccur(boolean value) { super(value); }

  @Override
  public String getName() { return "RecurrenceDeadOccur"; }

  public static RecurrenceDeadOccur parseValue(String string)
  {
    if (string != null) try
    {
      // Nonzero text such as "1" gives true and "0" gives false; non-numeric text is logged and
      // returns null, and null input returns null silently.
      return new RecurrenceDeadOccur(Integer.parseInt(string) != 0);
    } catch (NumberFormatException e) { System.err.println("Invalid RecurrenceDeadOccur: "+string); }

    return null;
  }

  public static RecurrenceDeadOccur fromItem(Element item)
  {
    // When item.getChildCount() is not positive, the empty string fails parsing, so this logs and gives null.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
