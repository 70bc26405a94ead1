/*
 * Wraps the start of a task's recurrence as a date text property, built from a raw string or from
 * the first child of an XML element.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.DateTextProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class RecurrenceStart extends DateTextProperty implements TasksComponent
{
  private RecurrenceStart(String value) { super(value); }

  @Override
  public String getName() { return "RecurrenceStart"; }

  public static RecurrenceStart parseValue(String string)
  {
    // Null gives null; any other string, empty included, is wrapped as given.
    return (string != null) ? new RecurrenceStart(string) : null;
  }

  public static RecurrenceStart fromItem(Element item)
  {
    // An empty string is passed when item.getChildCount() is not positive, giving an empty value.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
