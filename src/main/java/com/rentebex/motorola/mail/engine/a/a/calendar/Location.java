/*
 * Holds the Location tag of the Email namespace as text; fromNode takes the first child of a
 * parsed element and fromString wraps it unchanged.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Location = "Location" <NOL> [StringData] <NOL> "Location" , EOL
 */
public final class Location extends StringElement implements IcalProperty {

  /**
   * Private, so instances come only from the two factories.
   */
  private Location(String s) {
    super(s);
  }

  /**
   * Null gives null; any other text is kept as given.
   */
  public static Location fromString(String s) {
    // Only null gives null; an empty element still yields an instance with empty text.
    return s != null ? new Location(s) : null;
  }

  /**
   * Factory method to create an instance from a parsed XML element. An element with no content
   * gives an empty value.
   */
  public static Location fromNode(org.kxml2.kdom.Element node) {
    return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    return "Location";
  }
}
