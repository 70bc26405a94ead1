/*
 * An empty RebuildResults search element that is written only when the active protocol version is
 * at least WITH_REBUILD_RESULTS.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;

public final class RebuildResultsElement extends EmptyElement implements SearchSpec {

  @Override
  public StringBuffer appendTo(StringBuffer buffer, ElementType schema,
      ElementType[] path, ProtocolVersion activeVersion, AppendContext ctxt) {
    // For older versions the buffer is returned as it came, so the element drops out of the
    // request instead of being sent.
    if (activeVersion.compareTo(ProtocolVersion.WITH_REBUILD_RESULTS) >= 0)
      return super.appendTo(buffer, schema, path, activeVersion, ctxt);
    return buffer;
  }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "RebuildResults";
  }
}
