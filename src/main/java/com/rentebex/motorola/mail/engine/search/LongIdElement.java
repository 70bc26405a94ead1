/*
 * Wraps a string as a LongId search element, built from a value through of or from an XML node
 * through parse.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

public final class LongIdElement extends StringElement implements SearchSpec {

  private LongIdElement(String value) {
    super(value);
  }

  public static LongIdElement of(String value) {
    // Only null gives null; any other string, including an empty one, makes an element.
    return value != null ? new LongIdElement(value) : null;
  }

  public static LongIdElement parse(Element node) {
    // A childless node yields an empty string, so parse never returns null. The first child is
    // cast to String.
    return of(node.getChildCount()>0 ? (String)node.getChild(0) : "");
  }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "LongId";
  }
}
