/*
 * Holds a task's category list. fromItem gathers each child element named Category, turns it into
 * a Category and passes the array to create, which enforces the size limit.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

import java.util.Vector;

public final class Categories extends ArrayProperty implements TasksComponent
{
  /**
   * The same array given to the constructor, which also hands it to setElements.
   */
  public final Category[] items;

  private Categories(Category[] values)
  {
    this.items = values;
    setElements(values);
  }

  @Override
  public String getName() { return "Categories"; }

  public static Categories create(Category[] items)
  {
    // Null or more than 300 entries gives null, so 301 categories yield no Categories at all; an
    // empty array is accepted.
    return (items != null) && (items.length <= 300) ? new Categories(items) : null;
  }

  public static Categories fromItem(Element item)
  {
    Vector<Category> items = new Vector();

    // Collect the child elements named "Category"; type 2 marks an element child
    for (int i = 0, n = item.getChildCount(); i < n; i++)
    {
      if (item.getType(i) == 2)
      {
        Element subitem = (Element)item.getChild(i);

        if (subitem.getName().equals("Category")) items.add(Category.fromItem(subitem));
      }
    }

    return create(items.toArray(new Category[0]));
  }

  @Override
  public ElementType getComponent() { return component; }
}
