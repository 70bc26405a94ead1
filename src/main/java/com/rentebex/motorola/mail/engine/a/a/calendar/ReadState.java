/*
 * Maps the Read tag of the Email namespace onto two shared constants; fromNode takes the first
 * child text of a parsed element and fromString picks the constant by code.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Read = "Read" <NOL> [IntegerData] <NOL> "Read" , EOL
 */
public final class ReadState extends EnumProperty implements IcalProperty {

  /**
   * The only instances, since the constructor is private, so == compares them.
   */
  public static final ReadState UNREAD = new ReadState(0, "Unread");
  public static final ReadState READ = new ReadState(1, "Read");

  private ReadState(int code, String description) {
    super(code, description);
  }

  /**
   * Gives one of the constants. Null gives null silently; an unknown value is logged and gives
   * null.
   */
  public static ReadState fromString(String s) {
    ReadState state = null;
    if (s != null) {
      try {
        // "1" gives READ; "2" matches no case and "yes" throws, both leaving state null for the
        // log line below.
        switch (Integer.parseInt(s)) {
          case 0: state = UNREAD; break;
          case 1: state = READ; break;
        }
      } catch (NumberFormatException ne) {
      }
      if (state == null) {
        System.err.println("Invalid Read: " + s);
      }
    }
    return state;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static ReadState fromNode(org.kxml2.kdom.Element node) {
    return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    // The written name is Read, not the class name.
    return "Read";
  }
}
