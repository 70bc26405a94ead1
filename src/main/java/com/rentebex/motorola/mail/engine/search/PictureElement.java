/*
 * Groups a MaxSizeFilter and a MaxPicturesFilter under a Picture search element and suppresses the
 * whole group for protocol versions before WITH_PICTURES.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class PictureElement extends ArrayProperty implements SearchSpec {  
  public final MaxSizeFilter maxPictures;
  public final MaxPicturesFilter sizeLimit;

  public PictureElement(MaxSizeFilter maxPictures, MaxPicturesFilter size) {
    this.maxPictures = maxPictures;
    add(maxPictures);
    this.sizeLimit = size;
    add(size);
  }

  /**
   * The first argument goes into the MaxSizeFilter stored as maxPictures, and the second into the
   * MaxPicturesFilter stored as sizeLimit. For example, of(5, 100) gives MaxSize 5 and MaxPictures
   * 100.
   */
  public static PictureElement of(int maxPictures, int sizeKB) {
    return new PictureElement(new MaxSizeFilter(maxPictures), new MaxPicturesFilter(sizeKB));
  }

  @Override
  public StringBuffer appendTo(StringBuffer buffer, ElementType schema,
      ElementType[] path, ProtocolVersion activeVersion, AppendContext ctxt) {
    // Below WITH_PICTURES the buffer comes back as it was, so neither child is written. The
    // children also check the same version themselves.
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
    return "Picture";
  }

}
