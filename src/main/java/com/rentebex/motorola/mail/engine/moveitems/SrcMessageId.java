package com.rentebex.motorola.mail.engine.moveitems;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class SrcMessageId extends StringElement implements MoveTypes {
  public SrcMessageId(String s) {
    super(s);
  }
  
  /**
   * When getChildCount() is zero the id becomes the empty string, never null, so the result is always
   * non-null.
   */
  public static SrcMessageId parse(org.kxml2.kdom.Element ee) {
    int size = ee.getChildCount();
    String value = (size > 0)? (String)ee.getChild(0) : "";
    return new SrcMessageId(value);
  }
  
  @Override
  public ElementType getElementType() {
    return moveType;
  }
  
  @Override
  public String getName() {
    return "SrcMsgId";
  }
}
