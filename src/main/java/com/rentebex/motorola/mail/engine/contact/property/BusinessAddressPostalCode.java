/*
 * Holds a business postal code as a contact string element; of wraps a string and parse reads the
 * first child of an XML element.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class BusinessAddressPostalCode extends StringElement
    implements ContactProperty {
  private BusinessAddressPostalCode(String value) {
    super(value);
  }

  public static BusinessAddressPostalCode of(String value) {
    // Null input returns null instead of an empty code.
    return value == null ? null : new BusinessAddressPostalCode(value);
  }

  /**
   * An getChildCount() of 0 yields an empty postal code rather than null.
   */
  public static BusinessAddressPostalCode parse(Element element) {
    // Only child 0 is used, and a non-String first child makes the cast throw.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "BusinessAddressPostalCode";
  }
}
