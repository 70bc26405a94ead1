/*
 * Top-level meeting response element with two paths. The public constructor wraps outgoing
 * MeetingRequest entries, and parse builds one from a received element holding MeetingResult
 * entries. Both paths go through the private two-array constructor, which registers both arrays
 * and leaves the unused one null.
 */
package com.rentebex.motorola.mail.engine.meeting;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class MeetingResponse extends AutodiscoverSettings implements MeetingTypes {
  public final MeetingRequest[] requests;
  public final MeetingResult[] results;
  
  private MeetingResponse(MeetingRequest[] requests, MeetingResult[] results) {
    this.requests = requests;
    addElement(this.requests);
    this.results = results;
    addElement(this.results);
  }
  
  public MeetingResponse(MeetingRequest[] requests) {
    this(requests, null);
  }
  
  private MeetingResponse(MeetingResult[] results) {
    this(null, results);
  }
  
  /**
   * Keeps only the direct children named "Result", in document order, and skips the rest. Each
   * child is cast to an Element, so the input must hold element children only. With no Result
   * children, results is an empty array, not null.
   */
  public static MeetingResponse parse(org.kxml2.kdom.Element ee) {
    Vector vec = new Vector();
    int size = ee.getChildCount();
    
    for (int i = 0; i < size; i++) {
      org.kxml2.kdom.Element ee2 = (org.kxml2.kdom.Element)ee.getChild(i);
      String name = ee2.getName();
      if (name.equals("Result")) vec.add(MeetingResult.parse(ee2));
    }
    
    MeetingResult[] results = (MeetingResult[])vec.toArray(new MeetingResult[0]);
    return new MeetingResponse(results);
  }
  
  @Override
  public ElementType getElementType() {
    return meetingType;
  }
  
  @Override
  public ElementType[] getChildTypes() {
    return null;
  }
  
  @Override
  public String getName() {
    return "MeetingResponse";
  }
}
