/*
 * Collects Child entries from a Children XML element into an array that backs both the public
 * field and the ArrayProperty elements set through setElements.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

import java.util.Vector;

public final class Children extends ArrayProperty
    implements ContactProperty {
  public final Child[] children;

  private Children(Child[] children) {
    // The same array reference goes to the field and to setElements.
    this.children = children;
    setElements(children);
  }

  public static Children of(Child[] children) {
    return children == null ? null : new Children(children);
  }

  /**
   * Any node that fails the cast to Element makes the result null, dropping children already parsed.
   */
  public static Children parse(Element element) {
    Vector<Child> children = new Vector<Child>();
    try {
      for (int i = 0, count = element.getChildCount(); i < count; ++i) {
        Element child = (Element) element.getChild(i);
        // Element children with any other name are skipped, not treated as errors.
        if (child.getName().equals("Child")) {
          children.add(Child.parse(child));
        }
      }
      // toArray never returns null, so an element with no Child entries gives a Children holding
      // an empty array.
      return of(children.toArray(new Child[0]));
    } catch (ClassCastException e) {
      // A child node that is not an element
    }
    return null;
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "Children";
  }
}
