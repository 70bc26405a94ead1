/*
 * Parses the text of a Recurrence_WeekOfMonth element into an integer property: fromNode takes the
 * first child as text, or the empty string, and fromString converts it.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * Recurrence_WeekOfMonth =
 * "Recurrence_WeekOfMonth" <NOL>
 * [IntegerData] <NOL>
 * "Recurrence_WeekOfMonth" , EOL
 */
public final class RecurrenceWeekOfMonth extends IntegerElement implements IcalProperty {
  public RecurrenceWeekOfMonth(int week){
    super(week);
  }

  /**
   * Visible only inside this package; the parsed int is stored without a range check, so "9" gives
   * 9.
   */
  static RecurrenceWeekOfMonth fromString(String s) {
    RecurrenceWeekOfMonth rwm = null;
    if (s != null) {
      try {
        int week = Integer.parseInt(s);
        rwm = new RecurrenceWeekOfMonth(week);
      } catch (NumberFormatException ne) {
        // Empty text from a node with no children lands here, is logged, and gives null.
        System.err.println("Invalid Recurrence_WeekOfMonth: " + s);
      }
    }
    return rwm;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static RecurrenceWeekOfMonth fromNode(org.kxml2.kdom.Element node) {
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return RecurrenceWeekOfMonth.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "Recurrence_WeekOfMonth";
  }
}
