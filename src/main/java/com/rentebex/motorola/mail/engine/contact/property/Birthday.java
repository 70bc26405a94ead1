/*
 * Carries a contact birthday as a date element built from the raw string; of wraps a string and
 * parse takes the first text child of an XML element.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class Birthday extends DateElement implements ContactProperty {
  private Birthday(String value) {
    super(value);
  }

  public static Birthday of(String value) {
    return value == null ? null : new Birthday(value);
  }

  /**
   * An getChildCount() of 0 passes an empty string, not null.
   */
  public static Birthday parse(Element element) {
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  /**
   * Both overrides here are protected, unlike the public ones in the sibling string properties.
   */
  @Override
  protected ElementType getElementType() {
    return category;
  }

  @Override
  protected String getTagName() {
    return "Birthday";
  }
}
