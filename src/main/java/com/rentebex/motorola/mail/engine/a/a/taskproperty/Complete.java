/*
 * Parses a task's completion flag from integer text into a boolean element tagged with the tasks
 * component.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class Complete extends BooleanElement implements TasksComponent
{
  private Complete(boolean value) { super(value); }

  @Override
  public String getName() { return "Complete"; }

  public static Complete parseValue(String string)
  {
    if (string != null) try
    {
      // Nonzero means true, e.g. "1" or "7", and "0" means false; non-numeric text is logged and
      // gives null, and null input gives null without a log.
      return new Complete(Integer.parseInt(string) != 0);
    } catch (NumberFormatException e) { System.err.println("Invalid Complete: "+string); }

    return null;
  }

  public static Complete fromItem(Element item)
  {
    // When item.getChildCount() is not positive, the empty string fails parsing, so this logs and gives null.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
