/*
 * Holds a home address state as a contact string element; of wraps a string and parse uses only
 * the first child of an XML element.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class HomeAddressState extends StringElement implements ContactProperty {
  private HomeAddressState(String value) {
    super(value);
  }

  public static HomeAddressState of(String value) {
    // Returns null for a null string, so absent values stay absent.
    return value == null ? null : new HomeAddressState(value);
  }

  /**
   * An getChildCount() of 0 produces an empty state; a non-String getChild(0) throws ClassCastException.
   */
  public static HomeAddressState parse(Element element) {
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    // The category is CONTACTS, shared through ContactProperty.
    return category;
  }

  @Override
  public String getTagName() {
    return "HomeAddressState";
  }
}
