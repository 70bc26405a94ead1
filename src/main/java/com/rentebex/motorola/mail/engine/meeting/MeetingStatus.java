/*
 * Meeting status codes. Codes 1 to 4 map to shared constants, any other number gets a fresh
 * instance with a generic description, and read turns an element's text into one of these.
 */
package com.rentebex.motorola.mail.engine.meeting;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class MeetingStatus extends EnumProperty implements MeetingTypes {
  public static final MeetingStatus success = new MeetingStatus(1, "Success.");
  public static final MeetingStatus invalidRequest = new MeetingStatus(2, "Invalid meeting request.");
  public static final MeetingStatus mailboxError = new MeetingStatus(3, "An error occurred on the mailbox.");
  public static final MeetingStatus exchangeError = new MeetingStatus(4, "Error occurred on Exchange server.");
  
  private MeetingStatus(int code, String description) {
    super(code, description);
  }
  
  /**
   * Null input returns null. Text that Integer.parseInt rejects also returns null, after printing
   * the text to standard error. For example, "2" returns the invalidRequest constant. "9" returns
   * new MeetingStatus(9, "Global error status."), which is a new object on every call and never
   * one of the constants.
   */
  static MeetingStatus parseCode(String s) {
    try {
      if (s != null) {
        int k = Integer.parseInt(s);
        switch(k) {
          case 1:
            return success;
          case 2: 
            return invalidRequest;
          case 3:
            return mailboxError;
          case 4:
            return exchangeError;
          default:
            return new MeetingStatus(k, "Global error status.");
        }
      }
    } catch (NumberFormatException e) {
      System.err.println("Unknown Status: " + s);
    }
    return null;
  }
  
  /**
   * When getChildCount() is zero, the empty string is passed on, which parseCode turns into null.
   */
  public static MeetingStatus read(org.kxml2.kdom.Element ee) {
    int size = ee.getChildCount();
    String value = (size > 0)? (String)ee.getChild(0) : "";
    return parseCode(value);
  }
  
  @Override
  public ElementType getElementType() {
    return meetingType;
  }
  
  @Override
  public String getName() {
    return "Status";
  }
}
