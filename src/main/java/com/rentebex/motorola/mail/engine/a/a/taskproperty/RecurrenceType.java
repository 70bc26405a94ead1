/*
 * Maps integer text to one of six shared RecurrenceType constants covering daily, weekly, monthly
 * and yearly patterns; parsed results are those same instances.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

public final class RecurrenceType extends EnumProperty implements TasksComponent
{
  private RecurrenceType(int value, String description) { super(value, description); }

  @Override
  public String getName() { return "RecurrenceType"; }

  public static final RecurrenceType DAILY = new RecurrenceType(0, "Recurs daily");
  public static final RecurrenceType WEEKLY = new RecurrenceType(1, "Recurs weekly");
  public static final RecurrenceType MONTHLY = new RecurrenceType(2, "Recurs monthly");
  public static final RecurrenceType MONTHLY_NTH_DAY = new RecurrenceType(3, "Recurs monthly on the nth day");
  /**
   * Code 4 has no constant, so the accepted codes are 0 to 3, 5 and 6.
   */
  public static final RecurrenceType YEARLY = new RecurrenceType(5, "Recurs yearly");
  public static final RecurrenceType YEARLY_NTH_DAY = new RecurrenceType(6, "Recurs yearly on the nth day");

  public static RecurrenceType parseValue(String string)
  {
    // There is no null check here: Integer.parseInt(null) throws NumberFormatException, so null
    // input is logged and returns null like any bad text.
    try { switch (Integer.parseInt(string))
    {
      case 0: return DAILY;
      case 1: return WEEKLY;
      case 2: return MONTHLY;
      case 3: return MONTHLY_NTH_DAY;
      case 5: return YEARLY;
      case 6: return YEARLY_NTH_DAY;
    } } catch (NumberFormatException e) {}

    // Reached for unknown numbers such as "4" or "7" and for non-numeric text.
    System.err.println("Invalide RecurrenceType: "+string);
    return null;
  }

  public static RecurrenceType fromItem(Element item)
  {
    // When item.getChildCount() is not positive, the empty string fails parsing and is logged.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
