/*
 * Models the truncation flag for a task body as a boolean element parsed from integer text, and
 * writes it only for protocol versions below the cutoff.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class BodyTruncated extends BooleanElement implements TasksComponent
{
  private BodyTruncated(boolean value) { super(value); }

  @Override
  public String getName() { return "BodyTruncated"; }

  public static BodyTruncated parseValue(String string)
  {
    if (string != null) try
    {
      // Any nonzero integer counts as true, so "1" and "-1" give true and "0" gives false;
      // non-numeric text is logged and yields null, while null input yields null silently.
      return new BodyTruncated(Integer.parseInt(string) != 0);
    } catch (NumberFormatException e) { System.err.println("Invalid BodyTruncated: "+string); }

    return null;
  }

  public static BodyTruncated fromItem(Element item)
  {
    // When item.getChildCount() is not positive, the empty string fails parsing, so this logs and gives null.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }

  // Only written for protocol versions below LEGACY_CUTOFF
  @Override
  public StringBuffer appendTo(StringBuffer result, ElementType component, ElementType[] ancestors, ProtocolVersion version, AppendContext context)
  {
    // At or above the cutoff the buffer is handed back unchanged, leaving the flag out.
    return (version.compareTo(ProtocolVersion.LEGACY_CUTOFF) < 0) ? super.appendTo(result, component, ancestors, version, context) : result;
  }
}
