/*
 * Holds the CompleteTime tag of the Email namespace as date text; fromNode takes the first child
 * of a parsed element and fromString wraps it.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;

/**
 * CompleteTime = "CompleteTime" <NOL> [DateData] <NOL> "CompleteTime" , EOL
 */
public final class CompleteTime extends DateElement implements IcalProperty {

  private CompleteTime(String s) {
    super(s);
  }

  /**
   * Null gives null; any other text is kept as given.
   */
  public static CompleteTime fromString(String s) {
    // Only null is checked here; the text, even the empty string from an empty element, goes to
    // the DateElement constructor as is.
    return s != null ? new CompleteTime(s) : null;
  }

  /**
   * Factory method to create an instance from a parsed XML element. An element with no content
   * gives an empty value.
   */
  public static CompleteTime fromNode(org.kxml2.kdom.Element node) {
    return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    return "CompleteTime";
  }
}
