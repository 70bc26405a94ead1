/*
 * Holds one entry of a received move result: the status and the source and destination message ids
 * read from a "Response" element. The constructor is private, so instances come only from parse,
 * which MoveItems.parse calls for each Response child.
 */
package com.rentebex.motorola.mail.engine.moveitems;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class MoveResponse extends ArrayProperty implements MoveTypes {
  public final MoveItemsStatus status;
  public final SrcMessageId srcMessageId;
  public final DstMessageId dstMessageId;
  
  private MoveResponse(MoveItemsStatus status, SrcMessageId srcMessageId, DstMessageId dstMessageId) {
    this.status = status;
    addElement(this.status);
    this.srcMessageId = srcMessageId;
    addElement(this.srcMessageId);
    this.dstMessageId = dstMessageId;
    addElement(this.dstMessageId);
  }
  
  /**
   * Matches children by name and skips unknown names. A repeated name overwrites the earlier
   * value, and a missing child leaves its field null. A Status child is read through
   * MoveItemsStatus.read, whose NumberFormatException on unparsable text passes out of this
   * method.
   */
  static MoveResponse parse(org.kxml2.kdom.Element ee) {
    MoveItemsStatus status = null;
    SrcMessageId srcMessageId = null;
    DstMessageId dstMessageId = null;
    int size = ee.getChildCount();
    
    for (int i = 0; i < size; i++) {
      org.kxml2.kdom.Element ee2 = (org.kxml2.kdom.Element)ee.getChild(i);
      String name = ee2.getName();
      
      if (name.equals("SrcMsgId")) {
        srcMessageId = SrcMessageId.parse(ee2);
      }
      else if (name.equals("Status")) {
        status = MoveItemsStatus.read(ee2);
      }
      else if (name.equals("DstMsgId")) {
        dstMessageId = DstMessageId.parse(ee2);
      }
    }
    
    return new MoveResponse(status, srcMessageId, dstMessageId);
  }
  
  public MoveItemsStatus getStatus() {
    return (this.status != null)? this.status : null;      
  }
  
  @Override
  public ElementType getElementType() {
    return moveType;
  }
  
  @Override
  public String getName() {
    return "Response";
  }
}
