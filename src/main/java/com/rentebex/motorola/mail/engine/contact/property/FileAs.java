/*
 * Holds a contact's FileAs text as a string element, built by of from a string or by parse from an
 * XML element's first child.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class FileAs extends StringElement implements ContactProperty {
  private FileAs(String value) {
    super(value);
  }

  public static FileAs of(String value) {
    // Null passes through as null.
    return value == null ? null : new FileAs(value);
  }

  /**
   * An getChildCount() of 0 produces an empty FileAs, not null.
   */
  public static FileAs parse(Element element) {
    // A non-String first child throws ClassCastException.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "FileAs";
  }
}
