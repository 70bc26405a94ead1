/*
 * Holds compressed RTF content as a binary property and writes it only below the protocol cutoff.
 * It has two entry points: fromBytes takes raw bytes and Base64-encodes them, and parseValue takes
 * text and stores its bytes.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BinaryProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class CompressedRtf extends BinaryProperty implements TasksComponent
{
  private CompressedRtf(byte[] data)
  {
    super(data);
  }

  @Override
  public String getName() { return "CompressedRTF"; }

  /**
   * Null gives null. The bytes pass through org.apache.commons.codec.binary.Base64.encodeBase64 first; running out of memory
   * yields null instead of an error.
   */
  public static CompressedRtf fromBytes(byte[] data)
  {
    try { return (data != null) ? new CompressedRtf(org.apache.commons.codec.binary.Base64.encodeBase64(data)) : null; }
      catch (OutOfMemoryError e) { return null; }
  }

  public static CompressedRtf parseValue(String data)
  {
    // The string's bytes are taken in the platform default charset with no decoding, so text read
    // from XML is kept as received; running out of memory gives null.
    try { return (data != null) ? new CompressedRtf(data.getBytes()) : null; }
      catch (OutOfMemoryError e) { return null; }
  }

  public static CompressedRtf fromItem(Element item)
  {
    // With no children the empty string gives a property with zero bytes.
    return parseValue((item.getChildCount() > 0) ? (String)item.getChild(0) : "");
  }

  @Override
  public ElementType getComponent() { return component; }

  // Only written for protocol versions below LEGACY_CUTOFF
  @Override
  public StringBuffer appendTo(StringBuffer result, ElementType component, ElementType[] ancestors, ProtocolVersion version, AppendContext context)
  {
    return (version.compareTo(ProtocolVersion.LEGACY_CUTOFF) < 0) ? super.appendTo(result, component, ancestors, version, context) : result;
  }
}
