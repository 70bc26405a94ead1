/*
 * Top-level move element with two paths. The public constructor wraps outgoing MoveItem entries,
 * and parse builds one from a received element holding MoveResponse entries. Both paths go through
 * the private constructor, which registers both arrays and leaves the unused one null.
 */
package com.rentebex.motorola.mail.engine.moveitems;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class MoveItems extends AutodiscoverSettings implements MoveTypes {
  public final MoveItem[] moves;
  public final MoveResponse[] responses;
  
  private MoveItems(MoveItem[] moves, MoveResponse[] responses) {
    this.moves = moves;
    addElement(this.moves);
    this.responses = responses;
    addElement(this.responses);
  }
  
  public MoveItems(MoveItem[] moves) {
    this(moves, null);
  }
  
  private MoveItems(MoveResponse[] responses) {
    this(null, responses);
  }
  
  /**
   * Keeps only children named "Response", in document order, and expects every child to be an
   * element. With no Response children, the array is empty rather than null.
   */
  public static MoveItems parse(org.kxml2.kdom.Element ee) {
    Vector vec = new Vector();
    int size = ee.getChildCount();
    
    for (int i = 0; i < size; i++) {
      org.kxml2.kdom.Element ee2 = (org.kxml2.kdom.Element)ee.getChild(i);
      String name = ee2.getName();
      if (name.equals("Response")) vec.add(MoveResponse.parse(ee2));
    }
    
    MoveResponse[] responses = (MoveResponse[])vec.toArray(new MoveResponse[0]);
    return new MoveItems(responses);
  }
  
  @Override
  public ElementType getElementType() {
    return moveType;
  }
  
  @Override
  public ElementType[] getChildTypes() {
    return null;
  }
  
  @Override
  public String getName() {
    return "MoveItems";
  }
}
