package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * ReplyTo = "ReplyTo" <NOL> [StringData] <NOL> "ReplyTo" , EOL
 */
public final class ReplyTo extends StringElement implements IcalProperty {
  public ReplyTo(String replyTo){
    super(replyTo);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static ReplyTo fromNode(org.kxml2.kdom.Element node) {
    // An element with no content becomes a ReplyTo holding an empty string, so fromNode always
    // returns an instance.
    return new ReplyTo(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "ReplyTo";
  }
}
