/*
 * Turns the text of a BodyTruncated element into a boolean property; fromNode takes the first
 * child as text and fromString parses it as an integer.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * BodyTruncated = "BodyTruncated" <NOL> [RadioData] <NOL> "BodyTruncated" , EOL
 */
public final class BodyTruncated extends BooleanElement implements IcalProperty {
  public BodyTruncated(boolean value){
    super(value);
  }

  public static BodyTruncated fromString(String s) {
    BodyTruncated bt = null;
    if (s != null) {
      try {
        // Nonzero means true: "2" gives true and "0" gives false.
        boolean b = Integer.parseInt(s) != 0 ? true : false;
        bt = new BodyTruncated(b);
      } catch (NumberFormatException ne) {
        System.err.println("Invalid BodyTruncated: " + s);
      }
    }

    return bt;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static BodyTruncated fromNode(org.kxml2.kdom.Element node) {
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return BodyTruncated.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "BodyTruncated";
  }
}
