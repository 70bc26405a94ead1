/*
 * Wraps the end of a task's recurrence as a date text property, built from a raw string or from
 * the first child of an XML element.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.DateTextProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class RecurrenceUntil extends DateTextProperty implements TasksComponent
{
  private RecurrenceUntil(String value) { super(value); }

  @Override
  public String getName() { return "RecurrenceUntil"; }

  public static RecurrenceUntil parseValue(String string)
  {
    // Null gives null; any other string, empty included, is wrapped unchecked.
    return (string != null) ? new RecurrenceUntil(string) : null;
  }

  public static RecurrenceUntil fromItem(Element item)
  {
    // An empty string is passed when item.getChildCount() is not positive, giving an empty value.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
