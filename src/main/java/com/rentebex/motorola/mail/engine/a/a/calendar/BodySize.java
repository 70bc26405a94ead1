/*
 * Holds the BodySize tag of the Email namespace as an int, parsed by fromString from the first
 * child text of a parsed element.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * BodySize = "BodySize" <NOL> [IntegerData] <NOL> "BodySize" , EOL
 */
public final class BodySize extends IntegerElement implements IcalProperty {
  private BodySize(int size) {
    super(size);
  }

  /**
   * Null gives null silently; text that is not an integer is logged and gives null.
   */
  public static BodySize fromString(String s) {
    if (s != null) {
      try {
        // Success returns here; a parse failure leaves the empty catch and falls through to the
        // log line.
        return new BodySize(Integer.parseInt(s));
      } catch (NumberFormatException ne) {
      }
      System.err.println("Invalid BodySize: " + s);
    }
    return null;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static BodySize fromNode(org.kxml2.kdom.Element node) {
    // An empty element gives "", which fails parsing, so the result is null.
    return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    return "BodySize";
  }
}
