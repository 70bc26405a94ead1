/*
 * Maps integer text to one of four shared Sensitivity constants, so parsed values can be compared
 * by identity with NORMAL, PERSONAL, PRIVATE or CONFIDENTIAL.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

public final class Sensitivity extends EnumProperty implements TasksComponent
{
  private Sensitivity(int value, String description) { super(value, description); }

  @Override
  public String getName() { return "Sensitivity"; }

  /**
   * Values 0 to 3 are the only codes parseValue accepts, each mapped to its shared constant.
   */
  public static final Sensitivity NORMAL = new Sensitivity(0, "Normal");
  public static final Sensitivity PERSONAL = new Sensitivity(1, "Personal");
  public static final Sensitivity PRIVATE = new Sensitivity(2, "Private");
  public static final Sensitivity CONFIDENTIAL = new Sensitivity(3, "Confidential");

  public static Sensitivity parseValue(String string)
  {
    if (string != null)
    {
      try { switch (Integer.parseInt(string))
      {
        case 0: return NORMAL;
        case 1: return PERSONAL;
        case 2: return PRIVATE;
        case 3: return CONFIDENTIAL;
      } } catch (NumberFormatException e) {}

      // Reached for numbers outside 0 to 3, such as "4" or "-1", and for non-numeric text; null
      // input skips the log and returns null.
      System.err.println("Invalid Sensitivity: "+string);
    }

    return null;
  }

  public static Sensitivity fromItem(Element item)
  {
    // When item.getChildCount() is not positive, the empty string fails parsing, so this logs and gives null.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }
}
