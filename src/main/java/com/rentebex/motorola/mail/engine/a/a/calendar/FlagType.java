/*
 * Holds the FlagType tag of the Email namespace as text; fromNode takes the first child of a
 * parsed element and fromString wraps it unchanged.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * FlagType = "FlagType" <NOL> [StringData] <NOL> "FlagType" , EOL
 */
public final class FlagType extends StringElement implements IcalProperty {

  /**
   * Private, so instances come only from fromString or fromNode.
   */
  private FlagType(String s) {
    super(s);
  }

  /**
   * Null gives null; any other text is kept as given.
   */
  public static FlagType fromString(String s) {
    return s != null ? new FlagType(s) : null;
  }

  /**
   * Factory method to create an instance from a parsed XML element. An element with no content
   * gives an empty value.
   */
  public static FlagType fromNode(org.kxml2.kdom.Element node) {
    // The first child is cast to String, so it must be text.
    return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    return "FlagType";
  }
}
