/*
 * Holds a business address city as a contact string element, created from a plain string by of or
 * from an XML element's first child by parse.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class BusinessAddressCity extends StringElement implements ContactProperty {
  private BusinessAddressCity(String value) {
    super(value);
  }

  public static BusinessAddressCity of(String value) {
    // A null string yields null, so missing cities stay absent.
    return value == null ? null : new BusinessAddressCity(value);
  }

  /**
   * getChild(0) must be a String or the cast throws ClassCastException; getChildCount() of 0 gives an empty city.
   */
  public static BusinessAddressCity parse(Element element) {
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    // Returns the CONTACTS type shared through ContactProperty.
    return category;
  }

  @Override
  public String getTagName() {
    return "BusinessAddressCity";
  }
}
