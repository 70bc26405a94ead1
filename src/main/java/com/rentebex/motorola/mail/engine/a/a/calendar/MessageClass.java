/*
 * Holds the MessageClass tag of the Email namespace as text; with no fromString, fromNode is the
 * only factory, taking the first child of a parsed element.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * MessageClass = "MessageClass" <NOL> [StringData] <NOL> "MessageClass" , EOL
 */
public final class MessageClass extends StringElement implements IcalProperty {
  /**
   * Private, so only fromNode creates instances.
   */
  private MessageClass(String s){
    super(s);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static MessageClass fromNode(org.kxml2.kdom.Element node) {
    // An element with no content holds an empty string, so fromNode always returns an instance.
    return new MessageClass(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag(){
    // The tag comes from IcalProperty, shared by every class here.
    return elementType;
  }

  @Override
  final public String getName(){
    return "MessageClass";
  }
}
