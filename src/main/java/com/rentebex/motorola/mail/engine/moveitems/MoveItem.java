/*
 * Holds one outgoing move entry named "Move". It registers the source message id, source folder id
 * and destination folder id as children, in that order. The public fields expose those same
 * objects.
 */
package com.rentebex.motorola.mail.engine.moveitems;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class MoveItem extends ArrayProperty implements MoveTypes {
  public final SrcMessageId srcMessageId;
  public final SrcFolderId srcFolderId;
  public final DstFolderId dstFolderId;
  
  public MoveItem(SrcMessageId srcMessageId, SrcFolderId srcFolderId, DstFolderId dstFolderId) {
    this.srcMessageId = srcMessageId;
    addElement(this.srcMessageId);
    this.srcFolderId = srcFolderId;
    addElement(this.srcFolderId);
    this.dstFolderId = dstFolderId;
    addElement(this.dstFolderId);
  }
  
  @Override
  public ElementType getElementType() {
    return moveType;
  }
  
  @Override
  public String getName() {
    return "Move";
  }
}
