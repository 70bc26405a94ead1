/*
 * Maps the integer text of an Importance element onto one of three shared constants: fromNode
 * reads the first child, fromString parses it and fromInt picks the constant. Because the
 * constructor is private, these three are the only instances.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Importance = "Importance" <NOL> [IntegerData 0 1 2] <NOL> "Importance" , EOL
 */
public final class Importance extends EnumProperty implements IcalProperty {

  /**
   * Importance low
   */
  public static final Importance low = new Importance(0,"Low importance.");
  /**
   * Importance normal
   */
  public static final Importance normal = new Importance(1,"Normal importance.");
  /**
   * Importance high
   */
  public static final Importance high = new Importance(2,"High importance.");

  public static Importance fromInt(int v) {
    // Values outside 0 to 2, such as 5, are logged and give null.
    switch(v){
      case 0:
        return low;
      case 1:
        return normal;
      case 2:
        return high;
      default:
        System.err.println("Unknown Importance: " + v);
        return null;
    }
  }

  public static Importance fromString(String s) {
    Importance imp;
    try {
      // There is no null check here because Integer.parseInt throws NumberFormatException for null
      // too, so null and non-numeric text are both logged and give null.
      int i = Integer.parseInt(s);
      imp = fromInt(i);
    } catch (NumberFormatException ne) {
      System.err.println("Unknown Importance: " + s);
      imp = null;
    }

    return imp;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static Importance fromNode(org.kxml2.kdom.Element node) {
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return fromString(v);
  }

  private Importance(int v,String desc){
    super(v,desc);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "Importance";
  }
}
