/*
 * Holds a home address country as a contact string element; of wraps a string and parse reads the
 * first child of an XML element.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class HomeAddressCountry extends StringElement implements ContactProperty {
  private HomeAddressCountry(String value) {
    super(value);
  }

  public static HomeAddressCountry of(String value) {
    // A null string yields null, leaving the property absent.
    return value == null ? null : new HomeAddressCountry(value);
  }

  /**
   * An getChildCount() of 0 produces an empty country; getChild(0) must be a String.
   */
  public static HomeAddressCountry parse(Element element) {
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    // Returns the CONTACTS category from ContactProperty.
    return category;
  }

  @Override
  public String getTagName() {
    return "HomeAddressCountry";
  }
}
