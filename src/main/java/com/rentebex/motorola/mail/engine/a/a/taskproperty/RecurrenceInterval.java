/*
 * Parses the interval of a task's recurrence from integer text into an integer element.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

public final class RecurrenceInterval extends IntegerElement implements TasksComponent
{
  private RecurrenceInterval(int value) { super(value); }

  @Override
  public String getName() { return "RecurrenceInterval"; }

  public static RecurrenceInterval parseValue(String string)
  {
    if (string != null) try
    {
      // Any int is kept, including "0" or negative numbers; text beyond the int range, such as
      // "3000000000", throws NumberFormatException and is logged, giving null. Null gives null
      // with no log.
      return new RecurrenceInterval(Integer.parseInt(string));
    } catch (NumberFormatException e) { System.err.println("Invalid RecurrenceInterval: "+string); }

    return null;
  }

  public static RecurrenceInterval fromItem(Element item)
  {
    // When item.getChildCount() is not positive, the empty string fails parsing, so this logs and gives null.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
