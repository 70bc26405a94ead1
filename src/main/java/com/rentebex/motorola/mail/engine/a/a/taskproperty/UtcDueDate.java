/*
 * Wraps a task's due date as a date element written under the name UTCDueDate, built from a raw
 * string or from the first child of an XML element.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class UtcDueDate extends DateElement implements TasksComponent
{
  private UtcDueDate(String value) { super(value); }

  @Override
  public String getName() { return "UTCDueDate"; }

  public static UtcDueDate parseValue(String string)
  {
    // Null gives null; any other text passes unchecked to the DateElement constructor.
    return (string != null) ? new UtcDueDate(string) : null;
  }

  public static UtcDueDate fromItem(Element item)
  {
    // An empty string is passed when item.getChildCount() is not positive, giving an empty value.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
