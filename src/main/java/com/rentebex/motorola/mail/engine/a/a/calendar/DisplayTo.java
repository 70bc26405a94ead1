/*
 * Holds the DisplayTo tag of the Email namespace as text; it has no fromString, so fromNode,
 * reading the first child of a parsed element, is the only factory.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * DisplayTo = "DisplayTo" <NOL> [StringData] <NOL> "DisplayTo" , EOL
 */
public final class DisplayTo extends StringElement implements IcalProperty {
  /**
   * Private, so only fromNode creates instances.
   */
  private DisplayTo(String s){
    super(s);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static DisplayTo fromNode(org.kxml2.kdom.Element node) {
    // An element with no content holds an empty string, so fromNode always returns an instance.
    return new DisplayTo(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "DisplayTo";
  }
}
