/*
 * Maps the FlagStatus tag of the Email namespace onto three shared constants; fromNode takes the
 * first child text of a parsed element and fromString picks the constant by its integer code.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * FlagStatus = "FlagStatus" <NOL> [IntegerData] <NOL> "FlagStatus" , EOL
 */
public final class FlagStatus extends EnumProperty implements IcalProperty {

  /**
   * The only instances, since the constructor is private; callers can compare them with ==.
   */
  public static final FlagStatus NOT_FLAGGED = new FlagStatus(0, "Cleared");
  public static final FlagStatus COMPLETE = new FlagStatus(1, "Complete");
  public static final FlagStatus FLAGGED = new FlagStatus(2, "Active");

  private FlagStatus(int code, String description) {
    super(code, description);
  }

  /**
   * Gives one of the constants. Null gives null silently; an unknown value is logged and gives
   * null.
   */
  public static FlagStatus fromString(String s) {
    FlagStatus status = null;
    if (s != null) {
      try {
        // "2" gives FLAGGED; "3" parses but matches no case and "x" throws, both leaving status
        // null so the check below logs them.
        switch (Integer.parseInt(s)) {
          case 0: status = NOT_FLAGGED; break;
          case 1: status = COMPLETE; break;
          case 2: status = FLAGGED; break;
        }
      } catch (NumberFormatException ne) {
      }
      if (status == null) {
        System.err.println("Invalid FlagStatus: " + s);
      }
    }
    return status;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static FlagStatus fromNode(org.kxml2.kdom.Element node) {
    // An empty element gives "", which is logged and gives null.
    return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    return "FlagStatus";
  }
}
