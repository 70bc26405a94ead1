/*
 * Wraps the task body text as a string element, built from a raw string or from the first child of
 * a parsed XML element, and writes it out only for older protocol versions. parseValue is the only
 * path that creates one, since the constructor is private.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class Body extends StringElement implements TasksComponent
{
  private Body(String value) { super(value); }

  @Override
  public String getName() { return "Body"; }

  public static Body parseValue(String string)
  {
    // Null maps to null; any other string, empty included, is wrapped as is.
    return (string != null) ? new Body(string) : null;
  }

  public static Body fromItem(Element item)
  {
    // An empty string is passed when item.getChildCount() is not positive, giving an empty body.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }

  // Only written for protocol versions below LEGACY_CUTOFF
  @Override
  public StringBuffer appendTo(StringBuffer result, ElementType component, ElementType[] ancestors, ProtocolVersion version, AppendContext context)
  {
    // Otherwise result is returned untouched.
    return (version.compareTo(ProtocolVersion.LEGACY_CUTOFF) < 0) ? super.appendTo(result, component, ancestors, version, context) : result;
  }
}
