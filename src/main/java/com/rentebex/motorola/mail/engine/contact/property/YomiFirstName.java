/*
 * Holds a contact's YomiFirstName text as a string element, built by of from a string or by parse
 * from the first child of an XML element.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class YomiFirstName extends StringElement implements ContactProperty {
  private YomiFirstName(String value) {
    super(value);
  }

  public static YomiFirstName of(String value) {
    // A null string returns null, so absent values stay absent.
    return value == null ? null : new YomiFirstName(value);
  }

  /**
   * When getChildCount() is 0 this builds an empty-string property instead of returning null.
   */
  public static YomiFirstName parse(Element element) {
    // A non-String first child throws ClassCastException.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "YomiFirstName";
  }
}
