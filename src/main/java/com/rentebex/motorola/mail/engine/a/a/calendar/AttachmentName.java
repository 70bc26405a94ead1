/*
 * Holds the AttName tag of the Email namespace as text; read feeds the first child of a parsed
 * element to fromString, which wraps it unchanged.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * AttName = "AttName" <NOL> [StringData] <NOL> "AttName" , EOL
 */
public final class AttachmentName extends StringElement implements IcalProperty {

  /**
   * Private, so instances come only from fromString or read.
   */
  private AttachmentName(String s) {
    super(s);
  }

  /**
   * Null gives null; any other text is kept as given.
   */
  public static AttachmentName fromString(String s) {
    return s != null ? new AttachmentName(s) : null;
  }

  /**
   * Factory method to create an instance from a parsed XML element. An element with no content
   * gives an empty value.
   */
  public static AttachmentName read(org.kxml2.kdom.Element node) {
    // Unlike the integer tags, an empty element yields an instance with empty text rather than
    // null.
    return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    return "AttName";
  }
}
