/*
 * An empty composite named Schema in the search schema. It declares no fields and adds no children
 * of its own.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class SchemaFilter extends ArrayProperty implements SearchSpec {

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "Schema";
  }
}
