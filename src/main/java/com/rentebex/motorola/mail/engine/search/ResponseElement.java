/*
 * Parses a Response node into an element that holds its Store child and registers it with the base
 * class.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class ResponseElement extends ArrayProperty implements SearchSpec {
  public final Store store;

  private ResponseElement(Store store) {
    this.store = store;
    add(store);
  }

  public static ResponseElement parse(Element node) {
    Store store = null;
    final int sz = node.getChildCount();
    for (int i = 0; i < sz; ++i) {
      final Element child = (Element)node.getChild(i);
      // Every child is cast to Element and checked by name. When several are named Store the last
      // one wins. With none, store stays null and is still passed to the constructor.
      store = child.getName().equals("Store") ? Store.parse(child) : store;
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
