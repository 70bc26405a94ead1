/*
 * Holds the Cc tag of the Email namespace as text; with no fromString, fromNode is the only way to
 * build one, taking the first child of a parsed element.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Cc = "Cc" <NOL> [StringData] <NOL> "Cc" , EOL
 */
public final class Cc extends StringElement implements IcalProperty {
  /**
   * Private, so only fromNode creates instances.
   */
  private Cc(String s){
    super(s);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static Cc fromNode(org.kxml2.kdom.Element node) {
    // An element with no content holds an empty string, so fromNode always returns an instance.
    return new Cc(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "Cc";
  }
}
