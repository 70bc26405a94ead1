/*
 * Builds the And node of a search query as a composite element. Each sub-filter and each array of
 * ids or classes is kept in a public final field and also handed to the base class through add.
 * getName and getSchema give the element its name and the shared search schema.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;

public final class AndFilter extends ArrayProperty implements SearchSpec {
  public final AndFilter parent;
  public final Or condition;
  public final CollectionId[] children;
  public final SyncClass[] schemas;
  public final FreeText filter;

  public final EqualToFilter equalTo;
  public final GreaterThanFilter greaterThan;
  public final LessThanFilter lessThan;
  
  public final ConversationId nested;

  /**
   * Children are registered in the order of the add calls below, not in parameter order. schemas
   * comes before children in the signature but is added after it, and greater, less and equalTo
   * are added ahead of filter.
   */
  private AndFilter(AndFilter parent, Or condition, SyncClass[] schemas, CollectionId[] children,
      FreeText filter, EqualToFilter equalTo, GreaterThanFilter greater, LessThanFilter less,
      ConversationId nested) {
    this.parent = parent;
    add(parent);
    this.condition = condition;
    add(condition);
    this.children = children;
    add(children);
    this.schemas = schemas;
    add(schemas);
    this.greaterThan = greater;
    add(greater);
    this.lessThan = less;
    add(less);
    this.equalTo = equalTo;
    add(equalTo);
    this.filter = filter;
    add(filter);
    this.nested = nested;
    add(nested);
  }

  public AndFilter(AndFilter parent, Or condition, SyncClass[] schemas, CollectionId[] children,
      FreeText filter, EqualToFilter equalTo, GreaterThanFilter greater, LessThanFilter less) {
    // This is the public entry point, and it always passes null for nested, so only the private
    // constructor can set that field.
    this(parent, condition, schemas, children, 
        filter, equalTo, greater, less, null);
  }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "And";
  }
}
