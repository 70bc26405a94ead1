/*
 * Parses the text of a Recurrence_DayOfMonth element into an integer property; fromNode passes the
 * first child's text, or the empty string when there is none, to fromString.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * Recurrence_DayOfMonth = "Recurrence_DayOfMonth" <NOL> [IntegerData] <NOL> "Recurrence_DayOfMonth" , EOL
 */
public final class RecurrenceDayOfMonth extends IntegerElement implements IcalProperty {
  public RecurrenceDayOfMonth(int number){
    super(number);
  }

  /**
   * Reachable only from this package; any int that parses, such as "0" or "40", is stored
   * unchanged.
   */
  static RecurrenceDayOfMonth fromString(String s) {
    RecurrenceDayOfMonth reg = null;
    if (s != null) {
      try {
        int day = Integer.parseInt(s);
        reg = new RecurrenceDayOfMonth(day);
      } catch (NumberFormatException ne) {
        System.err.println("Invalid Recurrence_DayOfMonth: " + s);
      }
    }

    return reg;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static RecurrenceDayOfMonth fromNode(org.kxml2.kdom.Element node) {
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return RecurrenceDayOfMonth.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "Recurrence_DayOfMonth";
  }
}
