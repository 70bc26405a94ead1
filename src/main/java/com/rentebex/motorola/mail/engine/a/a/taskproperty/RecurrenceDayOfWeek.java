/*
 * Represents the weekdays a task recurs on as a bit mask, one bit per day from Sunday (0x01) to
 * Saturday (0x40). Each of the seven constants holds a single bit, and parseValue builds a new
 * instance whose description lists the days in the mask.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

public final class RecurrenceDayOfWeek extends EnumProperty implements TasksComponent
{
  private RecurrenceDayOfWeek(int value, String description) { super(value, description); }

  @Override
  public String getName() { return "RecurrenceDayOfWeek"; }

  public static final RecurrenceDayOfWeek SUNDAY = new RecurrenceDayOfWeek(0x01, "Sunday");
  public static final RecurrenceDayOfWeek MONDAY = new RecurrenceDayOfWeek(0x02, "Monday");
  public static final RecurrenceDayOfWeek TUESDAY = new RecurrenceDayOfWeek(0x04, "Tuesday");
  public static final RecurrenceDayOfWeek WEDNESDAY = new RecurrenceDayOfWeek(0x08, "Wednesday");
  public static final RecurrenceDayOfWeek THURSDAY = new RecurrenceDayOfWeek(0x10, "Thursday");
  public static final RecurrenceDayOfWeek FRIDAY = new RecurrenceDayOfWeek(0x20, "Friday");
  public static final RecurrenceDayOfWeek SATURDAY = new RecurrenceDayOfWeek(0x40, "Saturday");

  /**
   * This order fixes the order of day names in parsed descriptions.
   */
  private static final RecurrenceDayOfWeek[] ALL_DAYS = new RecurrenceDayOfWeek[]
  {
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
  };

  public static RecurrenceDayOfWeek parseValue(String string)
  {
    if (string != null)
    {
      try
      {
        int value = Integer.parseInt(string);

        // Zero and negative numbers skip the loop and fall through to the log.
        if (value > 0)
        {
          // The value is a bit mask; describe it by the names of all days set in it
          StringBuffer buffer = new StringBuffer();

          // For example "5" sets bits 0x01 and 0x04, giving the description "Sunday, Tuesday";
          // "129" keeps value 129 but is described only as "Sunday", because 0x80 matches no day.
          for (RecurrenceDayOfWeek day : ALL_DAYS) if ((day.getValue() & value) != 0)
          {
            buffer.append(day.getDescription()+", ");
          }

          // Cutting the last two characters drops the trailing separator; a mask with no day bit,
          // such as "128", leaves the buffer empty and is logged as invalid.
          if (buffer.length() > 0) return new RecurrenceDayOfWeek(value, buffer.substring(0, buffer.length()-2));
        }
      } catch (NumberFormatException e) {}

      System.err.println("Invalid RecurrenceDayOfWeek: "+string);
    }

    return null;
  }

  public static RecurrenceDayOfWeek fromItem(Element item)
  {
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
