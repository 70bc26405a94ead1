package com.rentebex.motorola.mail.engine.meeting;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class CalendarId extends StringElement implements MeetingTypes {
  CalendarId(String value) {
    super(value);
  }
  
  /**
   * When getChildCount() is zero the id becomes the empty string, never null, so the result is always
   * non-null.
   */
  public static CalendarId parse(org.kxml2.kdom.Element ee) {
    int size = ee.getChildCount();
    String value = (size > 0)? (String)ee.getChild(0) : "";
    return new CalendarId(value);
  }
  
  @Override
  public ElementType getElementType() {
    return meetingType;
  }
  
  @Override
  public String getName() {
    return "CalId";
  }
}
