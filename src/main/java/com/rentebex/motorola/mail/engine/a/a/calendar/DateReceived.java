package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * DateReceived = "DateReceived" <NOL> [StringData] <NOL> "DateReceived" , EOL
 */
public final class DateReceived extends DateElement implements IcalProperty {
  public DateReceived(String value){
    super(value);
  }

  public DateReceived(){
    // The no-argument form leaves the value null, so appendTo writes only a self-closing tag.
    this(null);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static DateReceived fromNode(org.kxml2.kdom.Element node) {
    // An element with no content gets an empty string, never null.
    return new DateReceived(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  // Without a value only an empty element is written.
  @Override
  public StringBuffer appendTo(StringBuffer buf, ElementType parent, ElementType[] defTag, ProtocolVersion pv,
      AppendContext c) {
    // A null value writes a self-closing tag built from tagName(parent); any other value goes to
    // DateElement.
    if (value == null)
      buf.append("<").append(tagName(parent)).append("/>");
    else
      buf = super.appendTo(buf, parent, defTag, pv,c);
    return buf;
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "DateReceived";
  }
}
