/*
 * Carries an integer as a MaxPictures search element and leaves it out of the output when the
 * active protocol version is older than WITH_PICTURES.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

public final class MaxPicturesFilter extends IntegerElement implements SearchSpec {

  public MaxPicturesFilter(int value) {
    super(value);
  }

  @Override
  public StringBuffer appendTo(StringBuffer buffer, ElementType schema,
      ElementType[] path, ProtocolVersion activeVersion, AppendContext ctxt) {
    // Below WITH_PICTURES the buffer is returned untouched, so nothing is written for this
    // element. Otherwise the base class appends it as usual.
    if (activeVersion.compareTo(ProtocolVersion.WITH_PICTURES) >= 0)
      return super.appendTo(buffer, schema, path, activeVersion, ctxt);
    return buffer;
  }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "MaxPictures";
  }

}
