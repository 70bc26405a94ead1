package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Organizer = "Organizer" <NOL> [StringData] <NOL> "Organizer" , EOL
 */
public final class Organizer extends StringElement implements IcalProperty {
  private Organizer(String s){
    super(s);
  }

  /**
   * Only null input gives null; any text, including an empty one, is kept as the value.
   */
  public static Organizer fromString(String s) {
    return (s != null ? new Organizer(s) : null);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static Organizer fromNode(org.kxml2.kdom.Element node) {
    // Since v starts as an empty string and is never null here, fromNode never returns null.
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return Organizer.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "Organizer";
  }
}
