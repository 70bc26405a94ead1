/*
 * Parses the text of a Recurrence_Occurrences element into an integer property; fromNode reads the
 * first child as text, using the empty string when there is none, and fromString parses it.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * Recurrence_Occurrences = "Recurrence_Occurrences" <NOL> [IntegerData] <NOL> "Recurrence_Occurrences" , EOL
 */
public final class RecurrenceOccurrences extends IntegerElement implements IcalProperty {
  public RecurrenceOccurrences(int value){
    super(value);
  }

  public static RecurrenceOccurrences fromString(String s) {
    RecurrenceOccurrences re = null;
    if (s != null) {
      try {
        // Any int that parses is kept as it is, including 0 or negative counts such as "-2".
        int occ = Integer.parseInt(s);
        re = new RecurrenceOccurrences(occ);
      } catch (NumberFormatException ne) {
        System.err.println("Invalid Recurrence_Occurrences: " + s);
      }
    }

    return re;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static RecurrenceOccurrences fromNode(org.kxml2.kdom.Element node) {
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return RecurrenceOccurrences.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "Recurrence_Occurrences";
  }
}
