package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * IntDBusyStatus =
 * "IntDBusyStatus" <NOL>
 * [IntegerData 0 1 2 3] <NOL> "IntDBusyStatus" , EOL
 * <p/>
 * <br>Busy - the time is marked as busy.
 * <br>Free - the time is marked as free.
 * <br>Tentative - the time is marked as tentative.
 * <br>Out of office - the time is marked as out of office (OOF).
 */
public final class BusyStatus extends EnumProperty implements IcalProperty {
  /**
   * The wire value is the first constructor argument. fromString maps 0 to 3 back onto these
   * shared instances and never creates new ones.
   */
  public static final BusyStatus busy = new BusyStatus(2, "Busy");
  public static final BusyStatus free = new BusyStatus(0, "Free");
  public static final BusyStatus tentative = new BusyStatus(1, "Tentative");
  public static final BusyStatus outOfOffice = new BusyStatus(3, "Out of Office (OOF)");

  private BusyStatus(int v, String desc){
    super(v,desc);
  }

  /**
   * Returns null for null, non-numeric or out-of-range text. The last two share one message; null
   * input returns null without one.
   */
  public static BusyStatus fromString(String s) {
    if (s != null) {
      try {
        switch (Integer.parseInt(s)) {
          case 0:
            return free;
          case 1:
            return tentative;
          case 2:
            return busy;
          case 3:
            return outOfOffice;
        }
      } catch (NumberFormatException ne) {
      }
      System.err.println("Invalid BusyStatus: " + s);
    }
    return null;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static BusyStatus fromNode(org.kxml2.kdom.Element node) {
    // An empty element yields an empty string, which does not parse, so the result is null.
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return BusyStatus.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "IntDBusyStatus";
  }
}
