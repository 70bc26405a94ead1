/*
 * Holds a contact's second email address as a string element, built by of from a string or by
 * parse from the first child of an XML element.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class Email2Address extends StringElement implements ContactProperty {
  private Email2Address(String value) {
    super(value);
  }

  public static Email2Address of(String value) {
    // A null string gives null rather than an empty address.
    return value == null ? null : new Email2Address(value);
  }

  /**
   * An getChildCount() of 0 produces an empty address rather than null.
   */
  public static Email2Address parse(Element element) {
    // Children after the first are ignored.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "Email2Address";
  }
}
