/*
 * Holds one child's name as a contact string element; Children.parse builds these from elements
 * named "Child", which matches the tag returned here.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class Child extends StringElement implements ContactProperty {
  private Child(String value) {
    super(value);
  }

  public static Child of(String value) {
    // Null input returns null.
    return value == null ? null : new Child(value);
  }

  /**
   * An getChildCount() of 0 yields an empty Child, which Children still keeps.
   */
  public static Child parse(Element element) {
    // A non-String first child throws ClassCastException here.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "Child";
  }
}
