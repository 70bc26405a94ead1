package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * DisplayName = "DisplayName" <NOL> [StringData] <NOL> "DisplayName" , EOL
 */
public final class DisplayName extends StringElement implements IcalProperty {
  public DisplayName(String n){
    super(n);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static DisplayName fromNode(org.kxml2.kdom.Element node) {
    // An element with no content gets an empty string, never null.
    return new DisplayName(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  // Only written for protocol versions older than DISPLAY_NAME_DROPPED.
  @Override
  public StringBuffer appendTo(StringBuffer buf, ElementType parent, ElementType[] defTag, ProtocolVersion pv,
      AppendContext c) {
    // For DISPLAY_NAME_DROPPED and later versions nothing is appended, and the same buf is
    // returned.
    if (pv.compareTo(ProtocolVersion.DISPLAY_NAME_DROPPED) < 0) {
      buf = super.appendTo(buf, parent, defTag, pv,c);
    }
    return buf;
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "DisplayName";
  }
}
