/*
 * Holds a contact's YomiLastName text as a string element; of wraps a string and parse reads an
 * XML element's first child.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class YomiLastName extends StringElement implements ContactProperty {
  private YomiLastName(String value) {
    super(value);
  }

  public static YomiLastName of(String value) {
    // Null input returns null.
    return value == null ? null : new YomiLastName(value);
  }

  /**
   * An getChildCount() of 0 yields an empty YomiLastName rather than null.
   */
  public static YomiLastName parse(Element element) {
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
    return "YomiLastName";
  }
}
