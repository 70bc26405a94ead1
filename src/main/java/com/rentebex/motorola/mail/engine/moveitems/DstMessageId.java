/*
 * Holds a string element named "DstMsgId" in the move element group, built from a received element
 * by parse.
 */
package com.rentebex.motorola.mail.engine.moveitems;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class DstMessageId extends StringElement implements MoveTypes {
  public DstMessageId(String s) {
    super(s);
  }
  
  /**
   * Reads the first child as the text. With no children the id is the empty string, so the result
   * is never null.
   */
  public static DstMessageId parse(org.kxml2.kdom.Element ee) {
    int size = ee.getChildCount();
    String value = (size > 0)? (String)ee.getChild(0) : "";
    return new DstMessageId(value);
  }
  
  @Override
  public ElementType getElementType() {
    return moveType;
  }
  
  @Override
  public String getName() {
    return "DstMsgId";
  }
}
