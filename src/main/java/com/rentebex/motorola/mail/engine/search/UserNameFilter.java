/*
 * Wraps a string as a UserName search element. It is created through of and written only when the
 * protocol version is at least WITH_USER_NAME.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class UserNameFilter extends StringElement implements SearchSpec {

  private UserNameFilter(String value) {
    super(value);
  }

  public static UserNameFilter of(String str) {
    // Null gives null, so a missing user name can be forwarded without a check.
    return str!=null ? new UserNameFilter(str) : null;
  }

  @Override
  public StringBuffer appendTo(StringBuffer buffer, ElementType schema,
      ElementType[] path, ProtocolVersion activeVersion, AppendContext ctxt) {
    // Older versions get the buffer back unchanged, which leaves the user name out of the request
    // entirely.
    if (activeVersion.compareTo(ProtocolVersion.WITH_USER_NAME) >= 0)
      return super.appendTo(buffer, schema, path, activeVersion, ctxt);
    return buffer;
  }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "UserName";
  }

}
