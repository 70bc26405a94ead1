/*
 * Holds a contact name suffix as a string element; of wraps a string and parse reads the first
 * child of an XML element.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class Suffix extends StringElement implements ContactProperty {
  private Suffix(String value) {
    super(value);
  }

  public static Suffix of(String value) {
    // Null maps to null.
    return value == null ? null : new Suffix(value);
  }

  /**
   * An element with getChildCount() of 0 yields an empty Suffix.
   */
  public static Suffix parse(Element element) {
    // A non-String first child throws ClassCastException.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "Suffix";
  }
}
