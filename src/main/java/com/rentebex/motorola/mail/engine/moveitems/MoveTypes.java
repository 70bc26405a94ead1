/*
 * Holds the element type that the move classes return from getElementType.
 */
package com.rentebex.motorola.mail.engine.moveitems;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface MoveTypes {
  public static ElementType moveType = ElementType.MOVE;
}
