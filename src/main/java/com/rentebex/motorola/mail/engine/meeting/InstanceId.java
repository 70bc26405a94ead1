/*
 * Holds a string element named "InstanceId" in the meeting element group. Whether it is written
 * out depends on the protocol version passed to appendTo.
 */
package com.rentebex.motorola.mail.engine.meeting;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class InstanceId extends StringElement implements MeetingTypes {
  // Written only for protocol versions that support this element.
  @Override
  public StringBuffer appendTo(StringBuffer sb, ElementType parent, ElementType[] children, ProtocolVersion version, AppendContext context) {
    // For any version ordered before INSTANCE_ID_MINIMUM, the buffer is returned unchanged, so
    // output built for an older protocol leaves out the tag entirely.
    if (version.compareTo(ProtocolVersion.INSTANCE_ID_MINIMUM) >= 0) return super.appendTo(sb, parent, children, version, context); 
    return sb;
  }
  
  @Override
  public ElementType getElementType() {
    return meetingType;
  }
  
  @Override
  public String getName() {
    return "InstanceId";
  }
  
  /**
   * This is the only constructor, and it passes null to the superclass as the value.
   */
  protected InstanceId() {
    super(null);
  }
}
