/*
 * Pairs a LinkIdProperty field with a DateValue as an EqualTo search element. The constructor
 * stores each in a public field and registers it with the base class, field first and then value.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.property.LinkIdProperty;

public final class EqualToFilter extends ArrayProperty implements SearchSpec {
  public final LinkIdProperty field;
  public final DateValue value;

  public EqualToFilter(LinkIdProperty field, DateValue value) {
    this.field = field;
    add(field);
    this.value = value;
    add(value);
  }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "EqualTo";
  }

}
