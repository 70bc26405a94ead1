/*
 * Maps integer text to one of three shared Importance constants, so parsed values can be compared
 * by identity with LOW, NORMAL or HIGH.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

public final class Importance extends EnumProperty implements TasksComponent
{
  private Importance(int value, String description) { super(value, description); }

  @Override
  public String getName() { return "Importance"; }

  /**
   * Values 0 to 2 are the only ones parseValue accepts.
   */
  public static final Importance LOW = new Importance(0, "Low importance.");
  public static final Importance NORMAL = new Importance(1, "Normal importance.");
  public static final Importance HIGH = new Importance(2, "High importance.");

  public static Importance parseValue(String string)
  {
    if (string != null)
    {
      try { switch (Integer.parseInt(string))
      {
        case 0: return LOW;
        case 1: return NORMAL;
        case 2: return HIGH;
      } } catch (NumberFormatException e) {}

      // Reached for numbers outside 0 to 2, such as "3", and for non-numeric text; null input
      // skips the log and returns null.
      System.err.println("Invalid Importance: "+string);
    }

    return null;
  }

  public static Importance fromItem(Element item)
  {
    // When item.getChildCount() is not positive, the empty string fails parsing, so this logs and gives null.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
