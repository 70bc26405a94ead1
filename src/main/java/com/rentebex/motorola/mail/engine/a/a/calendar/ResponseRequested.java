/*
 * Turns the text of a ResponseRequested element into a boolean property; fromNode reads the first
 * child as text and fromString parses it as an integer.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * ResponseRequested = "ResponseRequested" <NOL> [RadioData]
 * <NOL> "ResponseRequested" , EOL
 */
public final class ResponseRequested extends BooleanElement implements IcalProperty {
  private ResponseRequested(boolean v){
    super(v);
  }

  public static ResponseRequested fromString(String s) {
    ResponseRequested rr = null;
    if (s != null) {
      try {
        // "0" gives false, and any other integer, such as "3", gives true.
        boolean b = Integer.parseInt(s) != 0 ? true : false;
        rr = new ResponseRequested(b);
      } catch (NumberFormatException ne) {
        // Non-numeric or empty text is logged and yields null; null input yields null with no log
        // line.
        System.err.println("Invalid ResponseRequested: " + s);
      }
    }

    return rr;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static ResponseRequested fromNode(org.kxml2.kdom.Element node) {
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return ResponseRequested.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "ResponseRequested";
  }
}
