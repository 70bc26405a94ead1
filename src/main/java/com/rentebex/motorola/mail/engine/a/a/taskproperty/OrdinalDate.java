/*
 * Wraps a task's ordinal date as a date element, built from a raw string or from the first child
 * of an XML element.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class OrdinalDate extends DateElement implements TasksComponent
{
  private OrdinalDate(String value) { super(value); }

  @Override
  public String getName() { return "OrdinalDate"; }

  public static OrdinalDate parseValue(String string)
  {
    // Null gives null; any other string, empty included, is passed on unchecked here.
    return (string != null) ? new OrdinalDate(string) : null;
  }

  public static OrdinalDate fromItem(Element item)
  {
    // An empty string is passed when item.getChildCount() is not positive, giving an empty value.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
