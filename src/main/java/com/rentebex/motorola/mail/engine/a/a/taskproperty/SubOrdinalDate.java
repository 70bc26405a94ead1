/*
 * Holds the SubOrdinalDate value as plain string text rather than as a date element, built from a
 * raw string or from the first child of an XML element.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class SubOrdinalDate extends StringElement implements TasksComponent
{
  private SubOrdinalDate(String value) { super(value); }

  @Override
  public String getName() { return "SubOrdinalDate"; }

  public static SubOrdinalDate parseValue(String string)
  {
    // Null gives null; any other string, empty included, is wrapped as is.
    return (string != null) ? new SubOrdinalDate(string) : null;
  }

  public static SubOrdinalDate fromItem(Element item)
  {
    // An empty string is passed when item.getChildCount() is not positive, giving an empty value.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
