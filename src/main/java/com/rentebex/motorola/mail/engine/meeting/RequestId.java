package com.rentebex.motorola.mail.engine.meeting;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class RequestId extends StringElement implements MeetingTypes {
  public RequestId(String s) {
    super(s);
  }
  
  /**
   * When getChildCount() is zero the id becomes the empty string, never null, so the result is always
   * non-null.
   */
  public static RequestId parse(org.kxml2.kdom.Element ee) {
    int size = ee.getChildCount();
    String value = (size > 0)? (String)ee.getChild(0) : "";
    return new RequestId(value);
  }
  
  @Override
  public ElementType getElementType() {
    return meetingType;
  }
  
  @Override
  public String getName() {
    return "ReqId";
  }
}
