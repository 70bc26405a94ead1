/*
 * Wraps a reminder integer as a calendar element and builds it from text or from a parsed XML
 * node. fromNode takes the node's first child as text and passes it to fromString, which does the
 * integer parse.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * Reminder = "Reminder" <NOL> [IntegerData] <NOL> "Reminder" , EOL
 */
public final class Reminder extends IntegerElement implements IcalProperty {

  private Reminder(int value) {
    super(value);
  }

  /**
   * Returns null for null input silently, and for non-numeric text with a message on stderr.
   */
  public static Reminder fromString(String s) {
    Reminder re = null;
    if (s != null) {
      try {
        // Integer.parseInt accepts an optional sign, so "-15" gives -15, while "15 " or "1.5"
        // throw and fall to the catch below.
        re = new Reminder(Integer.parseInt(s));
      } catch (NumberFormatException ne) {
        System.err.println("Invalid Reminder: " + s);
      }
    }
    return re;
  }

  /**
   * Factory method to create an instance from a parsed XML element. An element with no content
   * gives an empty string, which is rejected, so the result is null.
   */
  public static Reminder fromNode(org.kxml2.kdom.Element node) {
    return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    return "Reminder";
  }
}
