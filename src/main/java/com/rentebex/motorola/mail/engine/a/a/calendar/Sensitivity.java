/*
 * Maps the integer text of a Sensitivity element onto one of four shared constants; fromNode reads
 * the first child as text and fromString picks the constant, returning null for anything else.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Sensitivity = "Sensitivity" <NOL> [IntegerData 0 1 2 3] <NOL> "Sensitivity" , EOL
 */
public final class Sensitivity extends EnumProperty implements IcalProperty {
  public static final Sensitivity normal = new Sensitivity(0, "Normal");
  public static final Sensitivity personal = new Sensitivity(1, "Personal");
  public static final Sensitivity privateLevel = new Sensitivity(2, "Private");
  public static final Sensitivity confidential = new Sensitivity(3, "Confidential");

  private Sensitivity(int v,String desc){
    super(v,desc);
  }

  public static Sensitivity fromString(String s) {
    if (s != null) {
      try {
        // The switch has no default, so an unlisted number such as 4 leaves the try normally and
        // reaches the same log line as unparsable text.
        switch (Integer.parseInt(s)) {
          case 0:
            return normal;
          case 1:
            return personal;
          case 2:
            return privateLevel;
          case 3:
            return confidential;
        }
      } catch (NumberFormatException ne) {
      }
      // Reached for both out-of-range and non-numeric input; null input skips the log and returns
      // null directly.
      System.err.println("Invalid Sensitivity: " + s);
    }
    return null;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static Sensitivity fromNode(org.kxml2.kdom.Element node) {
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return Sensitivity.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "Sensitivity";
  }
}
