/*
 * Holds the Recurrence_Until tag of the Email namespace as date text; fromNode takes the first
 * child of a parsed element and fromString wraps it.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;

/**
 * Recurrence_Until = "Recurrence_Until" <NOL> [DateData] <NOL> "Recurrence_Until" , EOL
 */
public final class RecurrenceUntil extends DateElement implements IcalProperty {

  private RecurrenceUntil(String s) {
    super(s);
  }

  /**
   * Null gives null; any other text is kept as given.
   */
  public static RecurrenceUntil fromString(String s) {
    // Only null is rejected; the text goes to the DateElement constructor as given, so an empty
    // element still yields an instance.
    return s != null ? new RecurrenceUntil(s) : null;
  }

  /**
   * Factory method to create an instance from a parsed XML element. An element with no content
   * gives an empty value.
   */
  public static RecurrenceUntil fromNode(org.kxml2.kdom.Element node) {
    return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    return "Recurrence_Until";
  }
}
