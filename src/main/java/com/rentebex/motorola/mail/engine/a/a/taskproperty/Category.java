/*
 * Represents one category name as a string element, created from a raw string or from the first
 * child of a Category XML element, as Categories.fromItem does.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class Category extends StringElement implements TasksComponent
{
  private Category(String value) { super(value); }

  @Override
  public String getName() { return "Category"; }

  public static Category parseValue(String string)
  {
    // Null maps to null; every other string, including empty, becomes a Category.
    return (string != null) ? new Category(string) : null;
  }

  public static Category fromItem(Element item)
  {
    // An empty string is passed when item.getChildCount() is not positive, giving an empty category.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
