package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * TimeZone = "TimeZone" <NOL> [StringData] <NOL> "TimeZone", Eol
 */
public final class TimeZone2 extends StringElement implements IcalProperty {
  private TimeZone2(String s){
    super(s);
  }

  /**
   * Only null gives null. The text is stored as given, without checking its format.
   */
  public static TimeZone2 fromString(String s) {
    return (s != null ? new TimeZone2(s) : null);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static TimeZone2 fromNode(org.kxml2.kdom.Element node) {
    // v starts empty, so fromNode always returns an instance, even for an element with no content.
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return TimeZone2.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "TimeZone";
  }
}
