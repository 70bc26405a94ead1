/*
 * Turns the text of an AllDayEvent element into a boolean property: fromNode reads the first child
 * as text and hands it to fromString, which parses it as an integer.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * AllDayEvent = "AllDayEvent" <NOL> [RadioData] <NOL> "AllDayEvent" , EOL
 */
public final class AllDayEvent extends BooleanElement implements IcalProperty {
  private AllDayEvent(boolean v){
    super(v);
  }

  public static AllDayEvent fromString(String s) {
    AllDayEvent ade = null;
    if (s != null) {
      try {
        // Any nonzero integer counts as true, so "1" and "-1" give true and only "0" gives false.
        boolean b = Integer.parseInt(s) != 0 ? true : false;
        ade = new AllDayEvent(b);
      } catch (NumberFormatException ne) {
        System.err.println("Invalid AllDayEvent: " + s);
      }
    }

    return ade;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static AllDayEvent fromNode(org.kxml2.kdom.Element node) {
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return AllDayEvent.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "AllDayEvent";
  }
}
