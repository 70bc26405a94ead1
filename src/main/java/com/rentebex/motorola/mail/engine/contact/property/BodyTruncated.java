/*
 * Turns a numeric string into a boolean truncation flag for a contact body, written only for
 * versions below V12_0, the same cutoff Body uses.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class BodyTruncated extends BooleanElement implements ContactProperty {
  private BodyTruncated(boolean value) {
    super(value);
  }

  public static BodyTruncated of(String value) {
    if (value != null) {
      try {
        // Any nonzero integer counts as true: "0" gives false, "1" or "-5" give true, while "true"
        // throws and is only logged.
        return new BodyTruncated(Integer.parseInt(value) != 0);
      } catch (NumberFormatException e) {
        System.err.println("Invalid BodyTruncated: " + value);
      }
    }
    // Reached for null input and for any string that is not an integer.
    return null;
  }

  /**
   * An getChildCount() of 0 passes "", which fails to parse, so the result is null.
   */
  public static BodyTruncated parse(Element element) {
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public StringBuffer append(
      StringBuffer buffer, ElementType container, ElementType[] mask,
      ProtocolVersion version, AppendContext context) {
    // At V12_0 and above the flag is left out and the buffer comes back unchanged.
    return (version.compareTo(ProtocolVersion.V12_0) < 0 ?
        super.append(buffer, container, mask, version, context) : buffer);
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "BodyTruncated";
  }
}
