/*
 * Wraps a thread topic string as a calendar element that is built only from a parsed XML node,
 * whose first text child becomes the value. getTag and getName give the element's tag and its
 * written name.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * ThreadTopic = "ThreadTopic" <NOL> [StringData] <NOL> "ThreadTopic" , EOL
 */
public final class ThreadTopic extends StringElement implements IcalProperty {
  /**
   * Private, so fromNode is the only way to build one.
   */
  private ThreadTopic(String s){
    super(s);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static ThreadTopic fromNode(org.kxml2.kdom.Element node) {
    // An element with no content holds an empty string, so fromNode always returns an instance.
    return new ThreadTopic(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "ThreadTopic";
  }
}
