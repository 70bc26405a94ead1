/*
 * Holds a contact's third email address as a string element; of wraps a string and parse reads an
 * XML element's first child.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class Email3Address extends StringElement implements ContactProperty {
  private Email3Address(String value) {
    super(value);
  }

  public static Email3Address of(String value) {
    // Null input returns null.
    return value == null ? null : new Email3Address(value);
  }

  /**
   * When getChildCount() is 0 the address is empty, not null.
   */
  public static Email3Address parse(Element element) {
    // Children after the first are ignored, and a non-String first child throws
    // ClassCastException.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "Email3Address";
  }
}
