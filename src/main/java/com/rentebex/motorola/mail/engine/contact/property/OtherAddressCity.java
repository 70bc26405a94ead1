/*
 * Holds the city of a contact's other address as a string element; of wraps a string and parse
 * reads an XML element's first child.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class OtherAddressCity extends StringElement implements ContactProperty {
  private OtherAddressCity(String value) {
    super(value);
  }

  public static OtherAddressCity of(String value) {
    // A null string returns null rather than an empty city.
    return value == null ? null : new OtherAddressCity(value);
  }

  /**
   * An getChildCount() of 0 gives an empty city; getChild(0) must be a String or the cast throws.
   */
  public static OtherAddressCity parse(Element element) {
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    // CONTACTS comes from ContactProperty.
    return category;
  }

  @Override
  public String getTagName() {
    return "OtherAddressCity";
  }
}
