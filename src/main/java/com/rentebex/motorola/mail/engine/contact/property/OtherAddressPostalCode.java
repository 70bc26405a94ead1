/*
 * Holds the postal code of a contact's other address as a string element, built by of from a
 * string or by parse from an XML element's first child.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class OtherAddressPostalCode extends StringElement implements ContactProperty {
  private OtherAddressPostalCode(String value) {
    super(value);
  }

  public static OtherAddressPostalCode of(String value) {
    // Null input yields null.
    return value == null ? null : new OtherAddressPostalCode(value);
  }

  /**
   * An getChildCount() of 0 gives an empty postal code instead of null.
   */
  public static OtherAddressPostalCode parse(Element element) {
    // Child 0 must be a String or the cast throws ClassCastException.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "OtherAddressPostalCode";
  }
}
