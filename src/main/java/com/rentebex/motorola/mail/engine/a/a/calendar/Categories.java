package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

/**
 * Categories = "Categories" <NOL> Category+ <NOL> "Categories" , EOL
 */

public final class Categories extends ArrayProperty implements IcalProperty {
  public final Category categories[];

  /**
   * The array is kept as given and also registered as children through add.
   */
  public Categories(Category cats[]){
    categories = cats;
    add(cats);
  }

  /**
   * Returns null for a null array or more than 300 entries. An empty array gives an instance whose
   * categories field is null.
   */
  public static Categories of(Category cs[]){
    if (cs == null) return null;
    if (cs.length == 0) return new Categories(null);
    if (cs.length > 300) return null;
    return new Categories(cs);
  }

  /**
   * Factory method to create an instance from a parsed XML element.
   */
  public static Categories fromNode(org.kxml2.kdom.Element node) {
    Vector<Category> cats = new Vector<Category>();
    int nc = node.getChildCount();
    int nt = 0;
    for (int i = 0; i < nc; i++) {
      nt = node.getType(i);
      // Only children whose getType(i) is 2 and whose name is Category are read; all others are skipped.
      if (nt == 2) {
        org.kxml2.kdom.Element ch = (org.kxml2.kdom.Element) node.getChild(i);
        String chName = ch.getName();
        if (chName.equals("Category")) {
          cats.add(Category.read(ch));
        }
      }
    }
    // With no matching children this holds an empty array, not null as of() gives for empty input.
    return new Categories(cats.toArray(new Category[0]));
  }

  @Override
  final public ElementType getTag(){
    return elementType;
  }

  @Override
  final public String getName(){
    return "Categories";
  }
}
