/*
 * Represents the days a recurrence falls on as a bitmask. Seven constants hold the single-day
 * bits. fromNode passes the element text through fromString to fromBitmask, which builds a new
 * instance whose description names every set day.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Recurrence_DayOfWeek = "Recurrence_DayOfWeek" <NOL> [IntegerData] <NOL> "Recurrence_DayOfWeek" , EOL
 * <p/>
 * <br><br>This tag accepts a bitmask of the following values:<br><Br>
 * <br>Sunday = 1
 * <br>Monday = 2
 * <br>Tuesday = 4
 * <br>Wednesday = 8
 * <br>Thursday = 16
 * <br>Friday = 32
 * <br>Saturday = 64
 */
public final class RecurrenceDayOfWeek extends EnumProperty implements IcalProperty {
  public static final RecurrenceDayOfWeek sunday = new RecurrenceDayOfWeek(1, "Sunday");
  public static final RecurrenceDayOfWeek monday = new RecurrenceDayOfWeek(2, "Monday");
  public static final RecurrenceDayOfWeek tuesday = new RecurrenceDayOfWeek(4, "Tuesday");
  public static final RecurrenceDayOfWeek wednesday = new RecurrenceDayOfWeek(8, "Wednesday");
  public static final RecurrenceDayOfWeek thursday = new RecurrenceDayOfWeek(16, "Thursday");
  public static final RecurrenceDayOfWeek friday = new RecurrenceDayOfWeek(32, "Friday");
  public static final RecurrenceDayOfWeek saturday = new RecurrenceDayOfWeek(64, "Saturday");

  /**
   * Holds the days in ascending bit order, so descriptions always list days from Sunday to
   * Saturday.
   */
  final static private RecurrenceDayOfWeek allDays[] = {sunday, monday, tuesday, wednesday, thursday, friday,
      saturday};

  private RecurrenceDayOfWeek(int v, String s){
    super(v,s);
  }

  // The description lists the names of all days set in the mask.
  static private RecurrenceDayOfWeek fromBitmask(int mask) {
    RecurrenceDayOfWeek d;
    // Zero and negative masks are logged and rejected.
    if (mask > 0) {
      StringBuffer desc = new StringBuffer();
      // For mask 42 (2 + 8 + 32) this loop collects the descriptions of monday, wednesday and
      // friday, each followed by ", ".
      for (RecurrenceDayOfWeek day : allDays)
        if ((day.intValue() & mask) != 0)
          desc.append(day.describe() + ", ");
      // The substring drops the trailing ", ". A mask with only bits above 64, such as 128,
      // collects nothing and returns null with no log line, while high bits beside day bits stay
      // in the value. Even a single-day mask gives a new object rather than a constant.
      d = desc.length() > 0 ? new RecurrenceDayOfWeek(mask, desc.substring(0, desc.length() - 2)) : null;
    } else {
      System.err.println("Invalid RecurrenceDayOfWeek: " + mask);
      d = null;
    }

    return d;
  }

  public static RecurrenceDayOfWeek fromString(String s) {
    RecurrenceDayOfWeek d;
    try {
      // Integer.parseInt rejects null as well, so null and non-numeric text are both logged and
      // give null.
      int dayMask = Integer.parseInt(s);
      d = fromBitmask(dayMask);
    } catch (NumberFormatException ne) {
      System.err.println("Unknown DayOfWeek: " + s);
      d = null;
    }

    return d;
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static RecurrenceDayOfWeek fromNode(org.kxml2.kdom.Element node) {
    String v = "";
    if (node.getChildCount() > 0) {
      v = (String) (node.getChild(0));
    }
    return RecurrenceDayOfWeek.fromString(v);
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "Recurrence_DayOfWeek";
  }
}
