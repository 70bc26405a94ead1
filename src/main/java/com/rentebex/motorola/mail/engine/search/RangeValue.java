/*
 * Holds a Range search element as text of the form start-end and keeps the two numbers parsed from
 * it for getStart and getEnd.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

public final class RangeValue extends StringElement implements SearchSpec {
  private int start;
  private int end;

  RangeValue(String value) {
    super(value);
    // With limit 2, split cuts at the first dash only, so "0-99" gives start 0 and end 99.
    String[] parts = value.split("-", 2);
    try {
      start = Integer.parseInt(parts[0]);
      end = Integer.parseInt(parts[1]);
    } catch (NumberFormatException nfe) {
      // If either number fails to parse, both fields become -1, even when start was already read.
      // An empty node from parse therefore gives -1 and -1.
      start = end = -1;
    }
  }

  public static RangeValue of(int start, int end) {
    return new RangeValue(start+"-"+end);
  }

  public static RangeValue parse(Element node) {
    return new RangeValue(node.getChildCount()>0 ? (String)node.getChild(0) : "");
  }

  public int getStart() { return start; }
  public int getEnd() { return end; }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "Range";
  }
}
