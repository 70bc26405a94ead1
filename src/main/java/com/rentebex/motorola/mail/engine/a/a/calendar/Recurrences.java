/*
 * Collects the Recurrence children of a Recurrences tag in the Email namespace into an array, kept
 * both in the public items field and in the ArrayProperty through add.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

/**
 * Recurrences = "Recurrences" <NOL> Recurrence+ <NOL> "Recurrences" , EOL
 */
public final class Recurrences extends ArrayProperty implements IcalProperty {

  public final Recurrence[] items;

  private Recurrences(Recurrence[] items) {
    this.items = items;
    add(items);
  }

  /**
   * Factory method to create an instance from a parsed XML element. Only element children named
   * Recurrence are read; with none the array is empty.
   */
  public static Recurrences fromNode(org.kxml2.kdom.Element node) {
    Vector<Recurrence> items = new Vector<Recurrence>();
    for (int i = 0, nc = node.getChildCount(); i < nc; i++) {
      // 2 is the kXML Node.ELEMENT type, so text and other child nodes are skipped before the
      // cast.
      if (node.getType(i) == 2) {
        org.kxml2.kdom.Element ch = (org.kxml2.kdom.Element) node.getChild(i);
        if (ch.getName().equals("Recurrence")) {
          items.add(Recurrence.read(ch));
        }
      }
    }
    // Children keep document order; a zero-length array argument makes toArray allocate one of the
    // right size.
    return new Recurrences(items.toArray(new Recurrence[0]));
  }

  @Override
  final public ElementType getTag() {
    return elementType;
  }

  @Override
  final public String getName() {
    return "Recurrences";
  }
}
