/*
 * Holds a contact's last name as a string element, created by of from a string or by parse from an
 * XML element's first child.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class LastName extends StringElement implements ContactProperty {
  private LastName(String lastName) {
    super(lastName);
  }

  public static LastName of(String value) {
    // Null in gives null out.
    return value == null ? null : new LastName(value);
  }

  /**
   * An element with getChildCount() of 0 becomes an empty LastName rather than null.
   */
  public static LastName parse(Element element) {
    // A non-String first child throws ClassCastException, and later children are ignored.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "LastName";
  }
}
