/*
 * Holds a home telephone number as a contact string element; of wraps a string and parse reads the
 * first child of an XML element.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class HomeTelephoneNumber extends StringElement implements ContactProperty {
  private HomeTelephoneNumber(String value) {
    super(value);
  }

  public static HomeTelephoneNumber of(String value) {
    // A null value returns null instead of an instance.
    return value == null ? null : new HomeTelephoneNumber(value);
  }

  /**
   * An getChildCount() of 0 gives an empty number; getChild(0) must be a String.
   */
  public static HomeTelephoneNumber parse(Element element) {
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    // Returns the CONTACTS constant from ContactProperty.
    return category;
  }

  @Override
  public String getTagName() {
    return "HomeTelephoneNumber";
  }
}
