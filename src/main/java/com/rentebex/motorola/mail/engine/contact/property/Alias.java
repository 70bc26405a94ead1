/*
 * Wraps a contact's Alias text as a string element that is written only for protocol versions at
 * or above V14_0. parse reads it from an XML element, and of wraps a raw string.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class Alias extends StringElement implements ContactProperty {
  private Alias(String value) {
    super(value);
  }

  /**
   * A null input gives null, so an absent value stays absent instead of becoming an empty alias.
   */
  public static Alias of(String value) {
    return value == null ? null : new Alias(value);
  }

  /**
   * An getChildCount() of 0 yields an empty Alias.
   */
  public static Alias parse(Element element) {
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public StringBuffer append(
      StringBuffer buffer, ElementType container, ElementType[] mask,
      ProtocolVersion version, AppendContext context) {
    // V14_0 itself compares as 0 and is written. Any version that compares lower gets the buffer
    // back untouched.
    return (version.compareTo(ProtocolVersion.V14_0) >= 0 ?
        super.append(buffer, container, mask, version, context) : buffer);
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "Alias";
  }
}
