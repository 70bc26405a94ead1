/*
 * Holds a home fax number as a contact string element, made by of from a string or by parse from
 * an XML element's first child.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class HomeFaxNumber extends StringElement implements ContactProperty {
  private HomeFaxNumber(String value) {
    super(value);
  }

  public static HomeFaxNumber of(String value) {
    // Null input gives null.
    return value == null ? null : new HomeFaxNumber(value);
  }

  /**
   * An getChildCount() of 0 means an empty fax number, not a null result.
   */
  public static HomeFaxNumber parse(Element element) {
    // A first child that is not a String throws ClassCastException.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "HomeFaxNumber";
  }
}
