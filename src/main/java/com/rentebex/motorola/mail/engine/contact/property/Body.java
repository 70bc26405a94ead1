/*
 * Wraps contact body text as a string element that is written only for versions below V12_0; parse
 * and of build it from XML or from a string.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class Body extends StringElement implements ContactProperty {
  private Body(String value) {
    super(value);
  }

  public static Body of(String value) {
    // Null in, null out.
    return value == null ? null : new Body(value);
  }

  /**
   * An getChildCount() of 0 yields an empty Body.
   */
  public static Body parse(Element element) {
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public StringBuffer append(
      StringBuffer buffer, ElementType container, ElementType[] mask,
      ProtocolVersion version, AppendContext context) {
    // V12_0 itself compares as 0, which fails the < 0 test, so from V12_0 upward the body is
    // skipped and the buffer comes back unchanged.
    return version.compareTo(ProtocolVersion.V12_0) < 0 ?
        super.append(buffer, container, mask, version, context) : buffer;
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "Body";
  }
}
