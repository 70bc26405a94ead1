package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * MIMETruncated = "MIMETruncated" <NOL> [IntegerData 0 1] <NOL> "MIMETruncated" , EOL<br><br> This
 * property indicates whether the MIME data has been truncated. A value of 0 means that the MIME data
 * hasn't been truncated; any other value means that it has been truncated.
 */
public final class MimeTruncated extends IntegerElement implements IcalProperty {
  private MimeTruncated(int v){
    super(v);
  }

  /**
   * The parsed integer is stored as is, so values outside 0 and 1, such as 7, are accepted. Null
   * gives null silently, non-numeric text null with a message.
   */
  public static MimeTruncated fromString(String s) {
    MimeTruncated mt = null;
    if (s != null) {
      try {
        int i = Integer.parseInt(s);
        mt = new MimeTruncated(i);
      } catch (NumberFormatException ne) {
        System.err.println("Invalid MIMETruncated: " + s);
      }
    }

    return mt;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static MimeTruncated fromNode(org.kxml2.kdom.Element node) {
    // Empty content fails to parse, so an empty element gives null.
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return MimeTruncated.fromString(v);
  }

  @Override
  final protected String describe() {
    // Any nonzero value, not only 1, is described as truncated.
    return value!=0 ? "Data has been truncated." : "Data hasn't been truncated.";
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "MIMETruncated";
  }
}
