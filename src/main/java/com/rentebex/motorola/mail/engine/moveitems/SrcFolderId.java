/*
 * Holds a string element named "SrcFldId" in the move element group, carrying the source folder id
 * given to its constructor. It has no parse method.
 */
package com.rentebex.motorola.mail.engine.moveitems;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class SrcFolderId extends StringElement implements MoveTypes {
  public SrcFolderId(String s) {
    super(s);
  }
  
  @Override
  public ElementType getElementType() {
    return moveType;
  }
  
  @Override
  public String getName() {
    return "SrcFldId";
  }
}
