/*
 * Holds a string element named "CollectionId" in the meeting element group, carrying the id given
 * to its constructor. It has no parse method of its own.
 */
package com.rentebex.motorola.mail.engine.meeting;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class CollectionId extends StringElement implements MeetingTypes {
  public CollectionId(String s) {
    super(s);
  }
  
  @Override
  public ElementType getElementType() {
    return meetingType;
  }
  
  @Override
  public String getName() {
    return "CollectionId";
  }
}
