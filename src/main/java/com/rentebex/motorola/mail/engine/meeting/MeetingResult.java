/*
 * Holds one entry of a received meeting response: the status, request id and calendar id read from
 * a "Result" element. The constructor is private, so instances come only from parse, which
 * MeetingResponse.parse calls for each Result child.
 */
package com.rentebex.motorola.mail.engine.meeting;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class MeetingResult extends ArrayProperty implements MeetingTypes {
  public final MeetingStatus status;
  public final RequestId requestId;
  public final CalendarId calendarId;
  
  private MeetingResult(MeetingStatus status, RequestId requestId, CalendarId calendarId) {
    this.status = status;
    addElement(this.status);
    this.requestId = requestId;
    addElement(this.requestId);
    this.calendarId = calendarId;
    addElement(this.calendarId);
  }
  
  /**
   * Matches children by the names ReqId, Status and CalId and ignores any other name. A repeated
   * name overwrites the earlier value, so the last one wins. A missing child leaves its field
   * null. A Status child with an unparsable value also leaves status null, through
   * MeetingStatus.read.
   */
  static MeetingResult parse(org.kxml2.kdom.Element ee) {
    MeetingStatus status = null;
    RequestId requestId = null;
    CalendarId calendarId = null;
    int size = ee.getChildCount();
    
    for (int i = 0; i < size; i++) {
      org.kxml2.kdom.Element ee2 = (org.kxml2.kdom.Element)ee.getChild(i);
      String name = ee2.getName();
      
      if (name.equals("ReqId")) {
        requestId = RequestId.parse(ee2);
      }
      else if (name.equals("Status")) {
        status = MeetingStatus.read(ee2);
      }
      else if (name.equals("CalId")) {
        calendarId = CalendarId.parse(ee2);
      }
    }
    
    return new MeetingResult(status, requestId, calendarId);
  }
  
  @Override
  public ElementType getElementType() {
    return meetingType;
  }
  
  @Override
  public String getName() {
    return "Result";
  }
}
