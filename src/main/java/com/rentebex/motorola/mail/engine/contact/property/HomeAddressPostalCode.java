/*
 * Holds a home postal code as a contact string element, built by of from a string or by parse from
 * an XML element's first child.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class HomeAddressPostalCode extends StringElement implements ContactProperty {
  private HomeAddressPostalCode(String value) {
    super(value);
  }

  public static HomeAddressPostalCode of(String value) {
    // Null input returns null, not an empty code.
    return value == null ? null : new HomeAddressPostalCode(value);
  }

  /**
   * An getChildCount() of 0 gives an empty postal code instead of null.
   */
  public static HomeAddressPostalCode parse(Element element) {
    // Child 0 must be a String, or the cast throws ClassCastException.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "HomeAddressPostalCode";
  }
}
