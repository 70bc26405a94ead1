/*
 * Holds a business address state as a contact string element, made by of from a string or by parse
 * from an XML element's first child.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class BusinessAddressState extends StringElement implements ContactProperty {
  private BusinessAddressState(String value) {
    super(value);
  }

  public static BusinessAddressState of(String value) {
    // Null maps to null, so callers can pass optional values straight through.
    return value == null ? null : new BusinessAddressState(value);
  }

  /**
   * If getChildCount() is 0 the result holds an empty string rather than being null.
   */
  public static BusinessAddressState parse(Element element) {
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    // CONTACTS comes from ContactProperty.
    return category;
  }

  @Override
  public String getTagName() {
    return "BusinessAddressState";
  }
}
