package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.b.b.b;

public final class ResponseElement extends ArrayProperty implements SearchSpec {
  public final Store store;

  private ResponseElement(Store store) {
    this.store = store;
    add(store);
  }

  /**
   * Scans every child. If several Store elements appear the last one wins, and with none the store
   * stays null.
   */
  public static ResponseElement parse(b node) {
    Store store = null;
    final int sz = node.e();
    for (int i = 0; i < sz; ++i) {
      final b child = (b)node.f(i);
      store = child.c().equals("Store") ? Store.parse(child) : store;
    }
    return new ResponseElement(store);
  }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "Response";
  }
}
