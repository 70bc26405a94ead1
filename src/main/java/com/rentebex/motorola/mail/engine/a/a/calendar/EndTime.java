/*
 * Holds the EndTime tag of the Email namespace as date text; fromNode takes the first child of a
 * parsed element and fromString wraps it.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;

/**
 * EndTime = "EndTime" <NOL> [DateData] <NOL> "EndTime" , EOL
 */
public final class EndTime extends DateElement implements IcalProperty {

  private EndTime(String s) {
    super(s);
  }

  /**
   * Null gives null; any other text is kept as given.
   */
  public static EndTime fromString(String s) {
    // Only null is rejected; the text goes to the DateElement constructor as given, empty or not.
    return s != null ? new EndTime(s) : null;
  }

  /**
   * Factory method to create an instance from a parsed XML element. An element with no content
   * gives an empty value.
   */
  public static EndTime fromNode(org.kxml2.kdom.Element node) {
    return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    return "EndTime";
  }
}
