/*
 * Fixed set of user replies to a meeting, with codes 1 to 3. MeetingRequest registers one as its
 * first child. The constructor is private, so these three constants are the only instances.
 */
package com.rentebex.motorola.mail.engine.meeting;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class UserResponse extends EnumProperty implements MeetingTypes {
  public static final UserResponse accepted = new UserResponse(1, "Accepted");
  public static final UserResponse tentativelyAccepted = new UserResponse(2, "Tentatively accepted");
  public static final UserResponse declined = new UserResponse(3, "Declined");
  
  private UserResponse(int code, String summary) {
    super(code, summary);
  }
  
  @Override
  public ElementType getElementType() {
    return meetingType;
  }
  
  @Override
  public String getName() {
    return "UserResponse";
  }
}
